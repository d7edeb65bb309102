/*
 * Null-tolerant string helpers for emptiness, comparison, splitting, searching, prefixes and
 * suffixes, lowercasing and substrings. Several methods are aliases of equals or lowerCase, and
 * toFileName forwards to Md5Utils.
 */
package com.gx.easttv.core.common.utils.lang;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <p>字符串工具类</p>
 * 所有方法对 null 安全：null 视为空串，不抛异常。
 */
public class StringUtils {

    public static final String EMPTY = "";

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isBlank(CharSequence cs) {
        // Empty and null count as blank. Otherwise every character must be whitespace per
        // Character.isWhitespace, so a string of spaces and tabs is blank.
        if (isEmpty(cs)) {
            return true;
        }
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * null 返回 null
     */
    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        // Different lengths are rejected early without building strings. The final test compares
        // contents, so a StringBuilder and a String with the same text are equal.
        if (cs1 == null || cs2 == null || cs1.length() != cs2.length()) {
            return false;
        }
        return cs1.toString().equals(cs2.toString());
    }

    public static boolean equalsIgnoreCase(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        // Compares through toString, so different CharSequence types with the same text in any
        // case match.
        return cs1.toString().equalsIgnoreCase(cs2.toString());
    }

    /**
     * 同 {@link #equals(CharSequence, CharSequence)}
     */
    public static boolean isEquals(CharSequence cs1, CharSequence cs2) {
        return equals(cs1, cs2);
    }

    /**
     * 同 {@link #equals(CharSequence, CharSequence)}
     */
    public static boolean isEqual(CharSequence cs1, CharSequence cs2) {
        return equals(cs1, cs2);
    }

    /**
     * 同 {@link #equals(CharSequence, CharSequence)}
     */
    public static boolean isSameText(CharSequence cs1, CharSequence cs2) {
        return equals(cs1, cs2);
    }

    /**
     * 按分隔串拆分，去掉空的段；null 返回 null
     */
    public static String[] split(String str, String separator) {
        if (str == null) {
            return null;
        }
        // An empty input gives an empty array before the separator is checked.
        if (str.isEmpty()) {
            return new String[0];
        }
        if (isEmpty(separator)) {
            // A null or empty separator leaves the whole string as the single element.
            return new String[]{str};
        }
        List<String> list = new ArrayList<>();
        int start = 0;
        int index;
        // Empty segments are dropped: "a,,b," split on "," keeps a and b and skips both the
        // segment between the two commas and the trailing end, yielding [a, b].
        while ((index = str.indexOf(separator, start)) >= 0) {
            if (index > start) {
                list.add(str.substring(start, index));
            }
            start = index + separator.length();
        }
        if (start < str.length()) {
            list.add(str.substring(start));
        }
        return list.toArray(new String[0]);
    }

    public static boolean contains(CharSequence seq, CharSequence searchSeq) {
        if (seq == null || searchSeq == null) {
            return false;
        }
        // String.contains accepts the CharSequence directly, and an empty search sequence matches
        // any non-null input.
        return seq.toString().contains(searchSeq);
    }

    public static boolean containsAny(CharSequence cs, CharSequence... searchCharSequences) {
        if (isEmpty(cs) || searchCharSequences == null) {
            return false;
        }
        for (CharSequence search : searchCharSequences) {
            // Null entries in the search array never match, because contains returns false for
            // them.
            if (contains(cs, search)) {
                return true;
            }
        }
        return false;
    }

    public static boolean startsWith(CharSequence str, CharSequence prefix) {
        if (str == null || prefix == null) {
            // Two nulls match each other; a single null never matches.
            return str == prefix;
        }
        return str.toString().startsWith(prefix.toString());
    }

    public static boolean startsWithAny(CharSequence str, CharSequence... prefixes) {
        // An empty str returns false even when an empty prefix is listed.
        if (isEmpty(str) || prefixes == null) {
            return false;
        }
        for (CharSequence prefix : prefixes) {
            if (startsWith(str, prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean endsWith(CharSequence str, CharSequence suffix) {
        if (str == null || suffix == null) {
            return str == suffix;
        }
        return str.toString().endsWith(suffix.toString());
    }

    public static boolean endsWithAny(CharSequence str, CharSequence... suffixes) {
        if (isEmpty(str) || suffixes == null) {
            return false;
        }
        for (CharSequence suffix : suffixes) {
            if (endsWith(str, suffix)) {
                return true;
            }
        }
        return false;
    }

    public static String lowerCase(String str) {
        // Uses the device's default locale, so the result can vary by locale, as with the dotless
        // i in Turkish.
        return str == null ? null : str.toLowerCase(Locale.getDefault());
    }

    /**
     * 同 {@link #lowerCase(String)}
     */
    public static String toLowerCase(String str) {
        return lowerCase(str);
    }

    /**
     * 负数从末尾算起，越界时截到两端；null 返回 null
     */
    public static String substring(String str, int start) {
        if (str == null) {
            return null;
        }
        // A negative start counts from the end. For "hello", -2 becomes 3 and gives "lo", -9
        // becomes -4 and is clamped to 0, and 9 gives an empty string.
        if (start < 0) {
            start = str.length() + start;
        }
        if (start < 0) {
            start = 0;
        }
        if (start > str.length()) {
            return EMPTY;
        }
        return str.substring(start);
    }

    public static String substringBefore(String str, String separator) {
        // An empty or null str, or a null separator, returns str unchanged.
        if (isEmpty(str) || separator == null) {
            return str;
        }
        if (separator.isEmpty()) {
            // An empty separator matches at position 0, hence the empty result.
            return EMPTY;
        }
        int pos = str.indexOf(separator);
        return pos == -1 ? str : str.substring(0, pos);
    }

    public static String substringAfterLast(String str, String separator) {
        if (isEmpty(str)) {
            return str;
        }
        if (isEmpty(separator)) {
            return EMPTY;
        }
        int pos = str.lastIndexOf(separator);
        // No match, or a separator at the very end as in "a/b/" with "/", gives an empty string,
        // while "a/b/c" gives "c".
        if (pos == -1 || pos == str.length() - separator.length()) {
            return EMPTY;
        }
        return str.substring(pos + separator.length());
    }

    /**
     * 由地址得到文件名：地址的 MD5
     */
    public static String toFileName(String url) {
        // Produces the lowercase hex MD5 of the URL, so equal URLs map to the same name; null
        // hashes as the empty string.
        return com.gx.easttv.core.common.utils.Md5Utils.md5(url);
    }

    /**
     * value 为 null 时返回 defaultValue(注意参数顺序：默认值在前)
     */
    public static <T> T defaultIfNull(T defaultValue, T value) {
        return value == null ? defaultValue : value;
    }
}
