/*
 * Reports whether a character sequence is null or has zero length.
 */
package com.gx.easttv.core.common.utils;

/**
 * <p>字符序列工具</p>
 */
public class CharUtils {

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
