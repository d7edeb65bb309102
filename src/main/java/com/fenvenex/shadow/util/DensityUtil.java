/*
 * Pixel helpers. dp2px delegates to DisplayUtils.dpToPx, and the two screen getters read the width
 * and height in pixels from the current display metrics.
 */
package com.fenvenex.shadow.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
