/*
 * Computes a message digest of a string's UTF-8 bytes with a named algorithm and returns it as
 * lowercase hex.
 */
package com.tellelix.tracker.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class StringEncrypt {

    /**
     * 按给定算法（如 "SHA-256"、"MD5"）求摘要，返回小写十六进制；算法不存在或输入为 null 时返回 null
     */
    public static String Encrypt(String strSrc, String encName) {
        if (strSrc == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(encName);
            byte[] bytes = md.digest(strSrc.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Two hex digits per byte, so SHA-256 gives 64 characters and MD5 gives 32.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
