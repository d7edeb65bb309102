/*
 * Converts any object to JSON text by recursing through maps, collections and arrays. Scalars and
 * unknown objects become their toString value, so numbers and booleans come out as quoted strings.
 */
package com.tellelix.tracker.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 把 Intent 参数等对象转成 JSON 字符串，用于生成页面摘要
 */
public class JsonParser {

    public static String object2JsonString(Object obj) {
        return String.valueOf(toJson(obj));
    }

    private static Object toJson(Object obj) {
        if (obj == null) {
            // Null becomes JSON null, so object2JsonString(null) returns "null".
            return JSONObject.NULL;
        }
        if (obj instanceof CharSequence || obj instanceof Number || obj instanceof Boolean || obj instanceof Character) {
            // For example, a map {"n": 3, "ok": true} becomes {"n":"3","ok":"true"}.
            return obj.toString();
        }
        if (obj instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) obj).entrySet()) {
                try {
                    // Keys are converted to strings; if a put fails, only that entry is dropped.
                    json.put(String.valueOf(e.getKey()), toJson(e.getValue()));
                } catch (Exception ignored) {
                }
            }
            return json;
        }
        if (obj instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object o : (Collection<?>) obj) {
                array.put(toJson(o));
            }
            return array;
        }
        // Primitive arrays are handled too, because Array.get boxes each element before it is
        // converted.
        if (obj.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(obj); i++) {
                array.put(toJson(Array.get(obj, i)));
            }
            return array;
        }
        return obj.toString();
    }
}
