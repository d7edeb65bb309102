/*
 * Formats epoch-millisecond timestamps and Date objects into text, and parses text back into a
 * Date. It builds a fresh SimpleDateFormat on every call, so no formatter instance is shared
 * between threads. Both directions use the device's default time zone and locale. formatDateString
 * joins the two halves: it turns the input text into a Date, via TimeUtils for timestamp strings
 * or parseDateTime otherwise, and then formats it with the requested pattern.
 */
package com.my.sdk.stpush.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.my.sdk.core_framework.util.text.StringUtils;
import com.my.sdk.core_framework.util.text.TimeUtils;

/**
 * 日期格式化
 */
public class DateFormatter {

    /**
     * 转换时间格式
     *
     * @param timeStamp 时间戳
     * @return String
     */
    public static String formatTime(long timeStamp) {

        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 转换时间格式
     *
     * @param timeStamp     时间戳
     * @param dataFormatStr 格式
     * @return String
     */
    public static String formatTime(long timeStamp, String dataFormatStr) {

        // An empty pattern falls back to second precision, unlike formatDate(Date, String), which
        // returns "" in that case.
        if (StringUtils.isEmpty(dataFormatStr)) {
            dataFormatStr = "yyyy-MM-dd HH:mm:ss";
        }

        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat(dataFormatStr);
        return sdf.format(date);
    }

    public static String formatDate(Date d) {

        // Minute precision: seconds are dropped here, unlike in formatTime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String str = sdf.format(d);
        return str;
    }

    public static String formatDate(Date d, String format) {

        if (StringUtils.isEmpty(format)) {
            return "";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);

        String str = sdf.format(d);
        return str;
    }

    public static String formatDateString(String dateString,
                                          String format) {

        if (StringUtils.isEmpty(format)) {
            return "";
        }

        Date date;
        if (TimeUtils.isTimestamp(dateString)) {

            date = TimeUtils.toDate(dateString);
        } else {

            // parseDateTime yields the current time when the text does not match its pattern, so
            // unparseable input is formatted as "now" rather than raising an error.
            date = parseDateTime(dateString);
        }

        return formatDate(date, format);
    }

    /**
     * 转换为时间
     *
     * @param strToDate 时间字符串
     * @return Date
     */
    public static Date parseDateTime(String strToDate) {

        return parseDate(strToDate, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 转换为时间，失败时返回当前时间
     *
     * @param strToDate     时间字符串
     * @param dateFormatStr 格式
     * @return Date
     */
    public static Date parseDate(String strToDate, String dateFormatStr) {

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatStr);
        // Captured once so the empty-input path and the parse-failure path return the same kind of
        // result; callers cannot tell a failure apart from a real parse of the current time.
        Date now = new Date();

        if (StringUtils.isEmpty(strToDate) || StringUtils.isEmpty(dateFormatStr)) {
            return now;
        }

        try {
            return sdf.parse(strToDate);
        } catch (Throwable e) {
            return now;
        }
    }


}
