/*
 * Hashes the UTF-8 bytes of the text with MD5 and returns the 32-character lower-case hex form.
 * Null text, or a digest that cannot be made, gives an empty string.
 */
package com.my.sdk.core_framework.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 摘要 (lower-case hex); null text hashes as "".
 */
public class HashUtils {

    public static String hash(String text) {
        if (text == null) return "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, which prints as ff.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
