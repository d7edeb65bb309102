/*
 * Single alias that returns Md5Utils.md5 of the given text.
 */
package com.gx.easttv.core.common.utils;

/**
 * <p>字符串摘要</p>
 */
public class HashUtils {

    /**
     * 同 {@link Md5Utils#md5(String)}
     */
    public static String hash(String text) {
        return Md5Utils.md5(text);
    }
}
