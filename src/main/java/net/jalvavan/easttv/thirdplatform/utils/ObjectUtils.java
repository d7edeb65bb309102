/*
 * Null and emptiness checks for any object, dispatching on its runtime type to text, collections,
 * maps and arrays.
 */
package net.jalvavan.easttv.thirdplatform.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 空判断
 */
public class ObjectUtils {

    public static boolean isNull(Object o) {
        return o == null;
    }

    /** null、空串、空集合、空 Map、空数组为空 */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        if (o instanceof Collection) {
            return ((Collection<?>) o).isEmpty();
        }
        if (o instanceof Map) {
            return ((Map<?, ?>) o).isEmpty();
        }
        // Array.getLength also covers primitive arrays such as int[], which no cast to Object[]
        // would; every other type counts as non-empty.
        if (o.getClass().isArray()) {
            return Array.getLength(o) == 0;
        }
        return false;
    }
}
