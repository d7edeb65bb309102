/*
 * Two nulls match and one null never does; otherwise characters are compared, whatever the
 * CharSequence types.
 */
package com.my.sdk.stpush.business.report.support.text;

/**
 * Null-safe comparison of two texts.
 */
public class TextMatcher {

    public static boolean matches(CharSequence a, CharSequence b) {
        if (a == null || b == null) return a == b;
        return a.toString().contentEquals(b);
    }
}
