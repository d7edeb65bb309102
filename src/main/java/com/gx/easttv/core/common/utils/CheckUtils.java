/*
 * Null, empty and blank checks that forward to ObjectUtils and StringUtils; isNull is a plain
 * reference comparison.
 */
package com.gx.easttv.core.common.utils;

/**
 * <p>判空</p>
 */
public class CheckUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * null、空串/空集合/空 Map/空数组
     */
    public static boolean isEmpty(Object object) {
        return ObjectUtils.isEmpty(object);
    }

    /**
     * null 或只含空白
     */
    public static boolean isBlank(CharSequence cs) {
        return com.gx.easttv.core.common.utils.lang.StringUtils.isBlank(cs);
    }
}
