/*
 * Makes a key for a url and reads a string flag as on or off.
 */
package com.fenvenex.shadow.util;

/**
 * Small text helpers of the video and landing pages.
 */
public class TextUtil {

    /**
     * A key for a url: its MD5, or the url itself when hashing fails.
     */
    public static String hashKey(String url) {
        // A null md5 makes the url its own key.
        String md5 = StringUtils.md5(url);
        return md5 == null ? url : md5;
    }

    /**
     * "1" (or "true") means on.
     */
    public static boolean isFlagOn(String flag) {
        // Null, "0" or "yes" are off, while "TRUE" is on because the case of "true" is ignored.
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }
}
