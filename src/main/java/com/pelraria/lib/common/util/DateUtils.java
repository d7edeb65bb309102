/*
 * Formats, parses and compares dates in the device's default locale and time zone, turning bad
 * input into "" or null instead of throwing.
 */
package com.pelraria.lib.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * <p>日期工具</p>
 */
public class DateUtils {

    /**
     * 按 pattern 格式化，参数无效时返回 ""
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null || pattern == null) {
            return "";
        }
        try {
            // A new SimpleDateFormat on each call, because that class is not thread-safe. An
            // invalid pattern throws IllegalArgumentException, which is caught below.
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 按 pattern 格式化毫秒时间
     */
    public static String formatTime(long timeMillis, String pattern) {
        return formatDate(new Date(timeMillis), pattern);
    }

    /**
     * 按 pattern 解析，失败返回 null
     */
    public static Date parseDate(String text, String pattern) {
        if (text == null || pattern == null) {
            return null;
        }
        try {
            // parse(String) reads from the start of text, and characters after a match are
            // ignored.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 毫秒时间是否在今天(本地时区)；0 或负数不是今天
     */
    public static boolean isToday(long timeMillis) {
        if (timeMillis <= 0) {
            return false;
        }
        Calendar today = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(timeMillis);
        // Year and day-of-year together identify a calendar day, so a later time on the same day
        // also counts as today.
        return today.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }
}
