/*
 * Reports screen width and height in pixels from a context's display metrics. It falls back to the
 * system-wide Resources when the context is null.
 */
package com.gx.easttv.core.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * <p>屏幕尺寸(像素)</p>
 */
public class DisplayUtils {

    private static DisplayMetrics metrics(Context context) {
        if (context == null) {
            return Resources.getSystem().getDisplayMetrics();
        }
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }
}
