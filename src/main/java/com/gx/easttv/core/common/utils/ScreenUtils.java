/*
 * Gives screen width through DisplayUtils and status bar height from the platform dimen resource,
 * using system resources when the context is null.
 */
package com.gx.easttv.core.common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * <p>屏幕尺寸(像素)</p>
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, so such systems get a height
        // of 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

}
