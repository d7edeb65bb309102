/*
 * Builds request signatures: map values are ordered by key, joined, then MD5-hashed to lowercase
 * hex.
 */
package com.sh.sdk.shareinstall.autologin.business.util;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SignHelper {

    public static String md5(String data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // GBK bytes, so non-ASCII text hashes differently than under UTF-8.
            messageDigest.update(data.getBytes("GBK"));
            StringBuffer stringBuffer = new StringBuffer();

            for (byte b : messageDigest.digest()) {
                // Two hex digits per byte, 32 characters in all; a byte of -1 becomes "ff".
                stringBuffer.append(String.format("%02x", b & 0xff));
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null data argument, returns null.
            return null;
        }
    }

    public static String sign(Map<String, String> sortedMap) {
        // Only values enter the hash: {b="2", a="1"} signs md5("12").
        return md5(concatValues(sortedMap));
    }

    public static String concatValues(Map<String, String> sortedMap) {
        String value = "";
        // A null or empty map yields "", so sign hashes the empty string.
        if (sortedMap != null && sortedMap.size() > 0) {
            List<Map.Entry<String, String>> list = new ArrayList<>(sortedMap.entrySet());
            //按 key 升序排序
            Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> older, Map.Entry<String, String> newer) {
                    // Lexicographic by UTF-16 units, so "a10" sorts before "a2"; a null key
                    // throws.
                    return older.getKey().compareTo(newer.getKey());
                }
            });
            for (Map.Entry<String, String> mapping : list) {
                // A null value is appended as the text "null".
                value = value + mapping.getValue();
            }
        }
        return value;
    }
}
