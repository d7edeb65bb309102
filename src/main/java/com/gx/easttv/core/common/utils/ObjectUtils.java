/*
 * Null and emptiness checks for arbitrary objects, testing text, collections, maps and arrays in
 * that order.
 */
package com.gx.easttv.core.common.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * <p>对象判空</p>
 */
public class ObjectUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * null、空串、空集合、空 Map、空数组为空，其它对象不为空
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        }
        if (object.getClass().isArray()) {
            // Array.getLength works for primitive arrays too, such as an empty int[]. Any other
            // object, like the Integer 0, is never empty.
            return Array.getLength(object) == 0;
        }
        return false;
    }
}
