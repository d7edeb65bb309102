/*
 * Forwards to StringConvertUtils.isEmptyOrNull, so both classes share one rule.
 */
package com.pelraria.lib.common.util;

/**
 * <p>字符串检查</p>
 */
public class StringCheckUtils {

    /**
     * null、空串或 "null"
     */
    public static boolean isEmptyOrNull(String s) {
        return StringConvertUtils.isEmptyOrNull(s);
    }
}
