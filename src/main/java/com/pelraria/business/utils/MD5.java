/*
 * Thin wrapper; the digest and hex formatting come from Md5Utils.md5.
 */
package com.pelraria.business.utils;

/**
 * MD5 摘要
 */
public class MD5 {

    private MD5() {
    }

    /**
     * 32 位小写十六进制
     */
    public static String parseStrToMd5L32(String text) {
        return Md5Utils.md5(text);
    }
}
