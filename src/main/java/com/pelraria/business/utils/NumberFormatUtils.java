/*
 * Small helpers for null checks and for parsing an integer with a fallback.
 */
package com.pelraria.business.utils;

/**
 * 数字与空值判断
 */
public class NumberFormatUtils {

    private NumberFormatUtils() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static int parseInt(String text, int defValue) {
        try {
            // Trims first, so " 42 " gives 42; null, "4.2" or text outside the int range throws
            // and returns defValue.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
