/*
 * Provides unit conversions between dp, sp and px, resource lookups through the SDK's stored
 * context, a check that an activity is still alive, and a same-day test for timestamps.
 */
package com.fenvenex.shadow.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.Time;
import android.util.DisplayMetrics;

import com.fenvenex.shadow.base.SdkContext;

public class DisplayUtils {

    public static boolean isActivityAlive(Activity activity) {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1). On older versions only isFinishing
        // is checked.
        return activity != null && !activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        // densityDpi divided by 160 gives the scale factor. Adding 0.5 before truncating rounds to
        // the nearest pixel, so 10dp at 480dpi is 10*3+0.5, which becomes 30.
        return (int) (dp * (density / (float) DisplayMetrics.DENSITY_DEFAULT) + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font scale, so the same sp value gives more pixels
        // when the system text size is larger.
        return (int) (sp * scaledDensity + 0.5);
    }

    public static float pxToDp(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The int cast rounds the result to a whole number before it is returned as a float. For
        // example, 45px at density 2.0 gives 23.0.
        return (int) (pxValue / scale + 0.5);
    }

    /**
     * These lookups use the SDK's stored context, not a context supplied by the caller.
     */
    public static Drawable getDrawable2(int resId) {
        return SdkContext.get().getContext().getResources().getDrawable(resId);
    }

    public static String getString2(int resId) {
        return SdkContext.get().getContext().getResources().getString(resId);
    }

    public static int getColor2(int resId) {
        return SdkContext.get().getContext().getResources().getColor(resId);
    }

    /**
     * Compares calendar year, month and day in the default time zone, not a 24-hour window, so a
     * timestamp from late yesterday returns false.
     */
    public static boolean isSameDay(long ts) {
        Time nowTime = new Time();
        nowTime.setToNow();
        Time paramTime = new Time();
        paramTime.set(ts);
        return (paramTime.year == nowTime.year)
                && (paramTime.month == nowTime.month) && (paramTime.monthDay == nowTime.monthDay);
    }
}
