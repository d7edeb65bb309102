/*
 * String helpers: an emptiness test and an MD5 hex digest.
 */
package com.fenvenex.xm.util;

import java.security.MessageDigest;

public class HashUtil {

    public static boolean isEmpty(String text) {
        // The literal text "null" also counts as empty.
        return text == null || text.length() == 0 || "null".equals(text);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text; "" for null.
     */
    public static String hash(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Each byte gives two digits, high nibble first, and masking with 0xf drops the
                // sign bits, so byte 0xA5 (-91) gives "a" then "5".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
