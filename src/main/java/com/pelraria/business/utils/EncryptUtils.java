/*
 * Turns an API response string into bytes: plain JSON passes through as UTF-8 and anything else is
 * Base64-decoded.
 */
package com.pelraria.business.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 接口回复解码：回复字段为 UTF-8 文本的 Base64；本身是明文 JSON 时原样返回
 */
public class EncryptUtils {

    private EncryptUtils() {
    }

    public static byte[] nativeDecodeResponse(String encoded) {
        if (encoded == null) {
            // Null gives an empty array rather than an exception.
            return new byte[0];
        }
        String text = encoded.trim();
        // Text starting with "{" or "[" after trimming is treated as plain JSON, and Base64 is
        // skipped.
        if (text.startsWith("{") || text.startsWith("[")) {
            return text.getBytes(Charset.forName("UTF-8"));
        }
        // Base64.decode throws IllegalArgumentException on malformed input, and that exception
        // reaches the caller.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
