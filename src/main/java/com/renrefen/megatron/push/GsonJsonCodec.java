/*
 * Implements the push library's JsonCodec with Gson. Null or empty input gives null instead of
 * being parsed, for both Class and Type targets.
 */
package com.renrefen.megatron.push;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyralin.components.push.core.JsonCodec;

import java.lang.reflect.Type;

/**
 * @Description: 自定义 JSON 解析
 */
public class GsonJsonCodec implements JsonCodec
{
    @Override
    public <T> T fromJson(String data, Class<T> cls)
    {
        // Empty or null data returns null without parsing.
        if (TextUtils.isEmpty(data)) return null;
        return new Gson().fromJson(data, cls);
    }

    @Override
    public <T> T fromJsonType(String data, Type type)
    {
        // The Type form serves generic targets such as lists, which a Class cannot describe. It
        // follows the same empty-input rule as fromJson.
        if (TextUtils.isEmpty(data)) return null;
        return new Gson().fromJson(data, type);
    }

    @Override
    public String toJson(Object o)
    {
        // A new Gson is created on every call, so no instance is shared between threads.
        return new Gson().toJson(o);
    }
}
