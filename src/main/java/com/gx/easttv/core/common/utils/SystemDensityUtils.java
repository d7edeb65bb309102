/*
 * Converts dp to px and px to sp with the system display metrics, rounding to the nearest integer;
 * for example, 30 px at scaledDensity 2 gives 15.
 */
package com.gx.easttv.core.common.utils;

import android.content.res.Resources;

/**
 * <p>尺寸换算(系统屏幕密度)</p>
 */
public class SystemDensityUtils {

    /**
     * dp 转 px
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * px 转 sp
     */
    public static int px2sp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
