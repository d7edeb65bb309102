/*
 * Builds backgrounds in code; each call returns a new GradientDrawable, so changing one does not
 * affect another.
 */
package com.pelraria.lib.common.util;

import android.graphics.drawable.GradientDrawable;

/**
 * <p>代码生成的背景</p>
 */
public class DrawableUtils {

    /**
     * 纯色圆角矩形
     *
     * @param radius 圆角半径(px)
     */
    public static GradientDrawable createRoundRectDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        // One radius applies to all four corners; 0 gives square corners.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * 同 {@link #createRoundRectDrawable(int, float)}
     */
    public static GradientDrawable createRoundedDrawable(int color, float radius) {
        return createRoundRectDrawable(color, radius);
    }
}
