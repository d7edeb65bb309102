/*
 * Compares strings through a shared null-safe EqualsChecker and replaces literal text. The input
 * is returned unchanged when any argument is null or the target is empty.
 */
package com.my.sdk.core_framework.utils;

/**
 * 字符串比较与替换
 */
public class StringUtils {

    public interface EqualsChecker {
        boolean equals(String a, String b);
    }

    /** Null-safe comparison: two nulls are equal. */
    public static final EqualsChecker equalsChecker = new EqualsChecker() {
        @Override
        public boolean equals(String a, String b) {
            // For example, (null, null) is true, while (null, "a") and ("a", null) are false.
            return a == null ? b == null : a.equals(b);
        }
    };

    public static boolean equals(String a, String b) {
        return equalsChecker.equals(a, b);
    }

    public static String replace(String text, String target, String replacement) {
        if (text == null || target == null || target.length() == 0 || replacement == null) return text;
        return text.replace(target, replacement);
    }
}
