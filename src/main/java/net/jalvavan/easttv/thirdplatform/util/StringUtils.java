/*
 * Null-tolerant string helpers: content equality across CharSequence types, the tail after the
 * last separator, and a prefix test against several candidates.
 */
package net.jalvavan.easttv.thirdplatform.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * Compares text through toString, so a StringBuilder and a String with the same characters are
     * equal; two nulls are equal, one null is not.
     */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.toString().equals(b.toString());
    }

    /** 最后一个分隔符之后的部分；没有分隔符时为空串 */
    public static String substringAfterLast(String str, String separator) {
        if (str == null || str.isEmpty() || separator == null || separator.isEmpty()) {
            return "";
        }
        int pos = str.lastIndexOf(separator);
        // A separator that ends the string leaves nothing after it: for "a.b." with "." pos is 3,
        // which equals 4 - 1, so "" is returned.
        if (pos == -1 || pos == str.length() - separator.length()) {
            return "";
        }
        return str.substring(pos + separator.length());
    }

    public static boolean startsWithAny(CharSequence str, CharSequence[] prefixes) {
        if (str == null || prefixes == null) {
            return false;
        }
        for (CharSequence prefix : prefixes) {
            // Null entries in the array are skipped, and an empty prefix matches any non-null
            // string.
            if (prefix != null && str.toString().startsWith(prefix.toString())) {
                return true;
            }
        }
        return false;
    }
}
