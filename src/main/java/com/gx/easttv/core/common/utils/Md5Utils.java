/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as lowercase hexadecimal. It
 * returns an empty string if the digest cannot be produced.
 */
package com.gx.easttv.core.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * <p>MD5</p>
 */
public class Md5Utils {

    /**
     * UTF-8 字节的 MD5，32 位小写十六进制；null 按 "" 计算
     */
    public static String md5(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Bytes are signed, so the shift sign-extends, and masking with 0xF keeps only the
                // high nibble; for example, byte 0xAB gives a, then b.
                builder.append(Character.forDigit((b >> 4) & 0xF, 16));
                builder.append(Character.forDigit(b & 0xF, 16));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
