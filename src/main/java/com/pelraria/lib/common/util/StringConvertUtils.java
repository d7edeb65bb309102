/*
 * Converts strings to numbers with a default, and appends query parameters to URLs, on top of the
 * StringUtils it extends. Every number method screens with isEmptyOrNull first, so null, "" and
 * "null" give the default without an exception. Any parse error prints its stack trace and also
 * gives the default.
 */
package com.pelraria.lib.common.util;

import android.text.TextUtils;

public class StringConvertUtils extends com.gx.easttv.core.common.utils.lang.StringUtils {
    /**
     * 字符串是否为空串或者null
     *
     * @param s 待判定的字符串
     */
    public static boolean isEmptyOrNull(String s) {
        // The literal text "null" counts as empty, so it parses to the default value.
        return TextUtils.isEmpty(s) || "null".equals(s);
    }

    /**
     * A value that is empty, "null" or not a number gives 0.
     */
    public static int toInt(final String s) {
        return toInt(s, 0);
    }

    public static int toInt(final String s, int defNum) {
        try {
            if (isEmptyOrNull(s))
                return defNum;
            // parseInt does not trim, so toInt(" 7", 5) gives 5; values beyond int range also give
            // the default.
            return Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defNum;
    }

    public static long toLong(final String s) {
        return toLong(s, 0);
    }

    /**
     * The default is an int, so any long default must fit in an int.
     */
    public static long toLong(final String s, int defNum) {
        try {
            if (isEmptyOrNull(s))
                return defNum;
            // Example: toLong("9999999999") gives 9999999999L, because the parse itself is a long
            // parse; only the fallback is an int.
            return Long.parseLong(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defNum;
    }

    public static float toFloat(final String s) {
        return toFloat(s, 0);
    }

    /**
     * The check is done before the try, so an empty string never reaches parseFloat.
     */
    public static float toFloat(final String s, float defaultValue) {
        if (isEmptyOrNull(s)) {
            return defaultValue;
        }
        try {
            // Accepts forms such as "1e3" (1000.0) as well as plain decimals.
            return Float.parseFloat(s);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * This is the opposite of isEmptyOrNull: empty or null input becomes the literal "null".
     */
    public static String toNullString(String s) {
        // Only null and "" are converted; a string of spaces is returned unchanged.
        if (TextUtils.isEmpty(s)) {
            return "null";
        }

        return s;
    }

    /**
     * 在url上添加一个param, 类似于[key=value]
     *
     * @param url   网络资源url
     * @param param 添加的参数, (k=v)
     */
    public static String appendParam(String url, String param) {
        // An empty URL gives "" rather than null.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (TextUtils.isEmpty(param)) {
            return url;
        }
        // A URL that already ends with "?" gets the parameter without an extra separator;
        // otherwise "&" is used.
        if (!url.contains("?")) {
            // Examples: "a" with "k=v" gives "a?k=v", "a?" gives "a?k=v", and "a?x=1" gives
            // "a?x=1&k=v". The parameter is appended as given, without encoding.
            url += "?" + param;
        } else {
            if (url.endsWith("?")) {
                url += param;
            } else {
                url += "&" + param;
            }
        }
        return url;
    }

}
