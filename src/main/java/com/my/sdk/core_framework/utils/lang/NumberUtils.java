/*
 * Parses trimmed decimal text into an int or a long. Null text, or text that parseInt or parseLong
 * rejects, gives the default, which is 0 unless one is passed.
 */
package com.my.sdk.core_framework.utils.lang;

/**
 * 数字转换: text that is not a number gives the default (0 unless given).
 */
public class NumberUtils {

    public static int toInt(String str) {
        return toInt(str, 0);
    }

    public static int toInt(String str, int defaultValue) {
        if (str == null) return defaultValue;
        try {
            // Trimming lets " 42 " parse as 42; "4.2", or a value beyond the int range, throws and
            // yields the default instead.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String str) {
        return toInt(str, 0);
    }

    public static long toLong(String str) {
        return toLong(str, 0L);
    }

    public static long toLong(String str, long defaultValue) {
        if (str == null) return defaultValue;
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
