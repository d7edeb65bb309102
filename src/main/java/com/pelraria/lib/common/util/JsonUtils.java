/*
 * Wraps one shared Gson instance, which Gson supports across threads. Both directions turn
 * exceptions into null or "", so a caller cannot tell bad input from null input.
 */
package com.pelraria.lib.common.util;

import com.google.gson.Gson;

/**
 * <p>JSON 转换(Gson)</p>
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * 解析失败返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || clazz == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * null 返回 ""
     */
    public static String toJson(Object object) {
        if (object == null) {
            // Returns "" here instead of the "null" that Gson would write.
            return "";
        }
        try {
            return GSON.toJson(object);
        } catch (Exception e) {
            return "";
        }
    }
}
