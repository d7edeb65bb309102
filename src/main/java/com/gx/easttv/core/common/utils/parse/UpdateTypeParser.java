/*
 * Turns loosely formatted text into int, long or float and returns a caller default instead of
 * throwing. Every parse first normalises the input through clean and then tries the exact parser.
 * For int and long it retries through double, so decimal text still yields a number. The remaining
 * methods are aliases that forward to these.
 */
package com.gx.easttv.core.common.utils.parse;

/**
 * <p>字符串转数字</p>
 * 空串、null、"null" 或不是数字时返回默认值(不指定时为 0)，两端空白会先去掉。
 */
public class UpdateTypeParser {

    /**
     * Maps null, blank text and the literal text null (after trimming) to null, so callers take
     * the default path. Other text comes back trimmed, e.g. " 7 " becomes "7".
     */
    private static String clean(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        if (s.isEmpty() || "null".equals(s)) {
            return null;
        }
        return s;
    }

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int defaultValue) {
        s = clean(s);
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // "12.0" 这类小数按整数部分
            try {
                // The cast truncates toward zero and clamps out-of-range values: "12.9" gives 12,
                // "-3.7" gives -3 and "1e20" gives Integer.MAX_VALUE.
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static long parseLong(String s) {
        return parseLong(s, 0L);
    }

    public static long parseLong(String s, long defaultValue) {
        s = clean(s);
        if (s == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                // Truncates the same way as parseInt, so "5.5" gives 5, and values beyond long
                // range clamp to Long.MAX_VALUE or Long.MIN_VALUE.
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static float parseFloat(String s) {
        return parseFloat(s, 0f);
    }

    public static float parseFloat(String s, float defaultValue) {
        s = clean(s);
        if (s == null) {
            return defaultValue;
        }
        try {
            // Float.parseFloat already accepts decimal and exponent forms, so no double retry is
            // needed and only unparseable text reaches the default.
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 同 {@link #parseInt(String)}
     */
    public static int parse(String s) {
        return parseInt(s);
    }

    /**
     * 同 {@link #parseInt(String)}
     */
    public static int toInt(String s) {
        return parseInt(s);
    }

    /**
     * 同 {@link #parseFloat(String)}
     */
    public static float toFloat(String s) {
        return parseFloat(s);
    }

    /**
     * 同 {@link #parseInt(String, int)}
     */
    public static int parseIntOrDefault(String s, int defaultValue) {
        return parseInt(s, defaultValue);
    }
}
