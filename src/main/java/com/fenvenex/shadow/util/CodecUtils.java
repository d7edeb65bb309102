/*
 * encode and decode form a pair. encode turns text into single-line Base64 of its UTF-8 bytes,
 * decode reverses it, and null passes through both.
 */
package com.fenvenex.shadow.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Wire codec of wrapped request and response fields: Base64 of the UTF-8 text.
 */
public class CodecUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String text, int flags) {
        if (text == null) {
            return null;
        }
        // NO_WRAP is always added, so no caller flag can introduce line breaks.
        return Base64.encodeToString(text.getBytes(UTF_8), flags | Base64.NO_WRAP);
    }

    /**
     * Text that is not Base64 is given back unchanged.
     */
    public static String decode(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            // Plain text that happens to be valid Base64 is decoded as well.
            return new String(Base64.decode(text, Base64.DEFAULT), UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
