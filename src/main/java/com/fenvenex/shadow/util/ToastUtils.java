/*
 * Shows toasts from text or from a string resource, with the resource form looking up the string
 * and then going through showToastText to ToastHelper.show4.
 */
package com.fenvenex.shadow.util;

import android.content.Context;

import com.fenvenex.shadow.toast.ToastHelper;

/**
 * Toast相关的帮助类
 */
public class ToastUtils {
    public static void showToastResId(Context ctx, int resourceId, int duration) {
        showToastText(ctx, ctx.getResources().getString(resourceId), duration);
    }

    public static void showToastText(Context ctx, String text, int duration) {
        ToastHelper.show4(ctx, text, duration);
    }
}
