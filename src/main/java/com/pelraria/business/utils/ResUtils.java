/*
 * Reads string resources through the global AppContext, so callers need no Context of their own.
 */
package com.pelraria.business.utils;

import android.content.Context;

import com.pelraria.business.AppContext;

/**
 * 读取应用资源
 */
public class ResUtils {

    private ResUtils() {
    }

    /**
     * 没有 Context 或资源不存在时为空串
     */
    public static String getStringById(int resId) {
        Context context = AppContext.getContext();
        // AppContext may not be set yet, for example early in startup; an empty string is returned
        // instead of failing.
        if (context == null) {
            return "";
        }
        try {
            // An unknown id throws Resources.NotFoundException; it is caught here so callers
            // always get a string.
            return context.getString(resId);
        } catch (Exception e) {
            return "";
        }
    }
}
