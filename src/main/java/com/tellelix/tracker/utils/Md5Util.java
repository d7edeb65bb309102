/*
 * Hashes strings with MD5 into lowercase hex, either the full 32 characters or the shorter 16.
 */
package com.tellelix.tracker.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Md5Util {

    /**
     * 32 位小写 MD5；null 按空串计算
     */
    public static String parseStrToMd5L32(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashes the UTF-8 bytes; each of the 16 digest bytes is written as two hex digits,
            // which gives 32 characters.
            byte[] bytes = md.digest((str == null ? "" : str).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Returns an empty string when MD5 is not available.
            return "";
        }
    }

    /**
     * 16 位小写 MD5，即 32 位结果的中间 16 位
     */
    public static String parseStrToMd5L16(String str) {
        String md5 = parseStrToMd5L32(str);
        // The empty string from a failed hash is returned as it is, not cut.
        return md5.length() == 32 ? md5.substring(8, 24) : md5;
    }
}
