/*
 * Null-tolerant string helpers for emptiness, equality, trimming, prefix and suffix tests, literal
 * replacement and a splitter that skips empty pieces. A null input never throws; it gives false,
 * the input back or null, as each method states.
 */
package com.my.sdk.core_framework.util.text;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** @return the trimmed text, "" for null */
    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    public static boolean startsWith(String str, String prefix) {
        return str != null && prefix != null && str.startsWith(prefix);
    }

    public static boolean endsWith(String str, String suffix) {
        return str != null && suffix != null && str.endsWith(suffix);
    }

    public static String replace(String text, String target, String replacement) {
        // An empty target is refused because String.replace would insert the replacement between
        // every character.
        if (text == null || isEmpty(target) || replacement == null) return text;
        return text.replace(target, replacement);
    }

    /**
     * Splits on the literal separator; empty parts are dropped. Null text gives null.
     */
    public static String[] split(String str, String separator) {
        if (str == null) return null;
        if (isEmpty(separator)) return new String[]{str};
        List<String> parts = new ArrayList<>();
        int start = 0;
        int index;
        while ((index = str.indexOf(separator, start)) >= 0) {
            // For example, "a,,b" split on "," gives [a, b]; the empty piece between the two
            // commas is skipped because index equals start.
            if (index > start) parts.add(str.substring(start, index));
            start = index + separator.length();
        }
        // Adds the tail after the last separator; a trailing separator leaves start at the length,
        // so no empty last piece is added.
        if (start < str.length()) parts.add(str.substring(start));
        return parts.toArray(new String[0]);
    }
}
