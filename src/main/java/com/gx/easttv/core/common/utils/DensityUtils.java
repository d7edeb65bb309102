/*
 * Converts between dp and pixels using either a context's display density or, when there is none,
 * the system density.
 */
package com.gx.easttv.core.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * <p>dp / px 换算</p>
 * 不带 Context 的方法使用系统的屏幕密度。
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        float density = context == null ? Resources.getSystem().getDisplayMetrics().density
                : context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds non-negative results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 同 {@link #dip2px(Context, float)}
     */
    public static int dp2px(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static float px2dp(int px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * dp 转 px
     */
    public static float toPx(float dp) {
        // Unlike dip2px, the value is returned unrounded as a float.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
