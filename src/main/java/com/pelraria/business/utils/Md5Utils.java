/*
 * Computes the MD5 digest of UTF-8 text as lowercase hex, and returns an empty string for null
 * input or any failure.
 */
package com.pelraria.business.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 摘要（UTF-8）
 */
public class Md5Utils {

    private Md5Utils() {
    }

    /**
     * 小写十六进制，每字节两位；null 为空串
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned so "%02x" gives exactly two digits; -1
                // becomes "ff" and 5 becomes "05", and 16 bytes give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure gives an empty string, the same result as null input, so callers cannot
            // tell the two apart.
            return "";
        }
    }

    /**
     * 同 md5（始终 32 位，不足补 0）
     */
    public static String md5Padded(String text) {
        // Delegates unchanged, because md5 already pads every byte to two digits.
        return md5(text);
    }
}
