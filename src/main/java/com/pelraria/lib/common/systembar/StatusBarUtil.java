/*
 * Reads sizes in pixels from the platform. Bar heights come from framework dimen resources, screen
 * size from display metrics or the WindowManager, and cutout sizes from the decor view's root
 * window insets. A null context falls back to Resources.getSystem(), and values that can't be
 * found come back as 0 or false instead of failing. setTransparent changes the window the same way
 * StatusBarHelper.apply() does with immersive on and a transparent color.
 */
package com.pelraria.lib.common.systembar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * <p>状态栏、导航栏与屏幕尺寸(像素)</p>
 */
public class StatusBarUtil {

    private static int getDimension(Context context, String name) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        // Looks up a framework dimension by name; identifier 0 means the name doesn't exist on
        // this device, which gives 0 px.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return getDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getDimension(context, "navigation_bar_height");
    }

    private static DisplayCutout getCutout(Context context) {
        // Cutouts need API 28 and an Activity window; any other context gets null.
        if (Build.VERSION.SDK_INT < 28 || !(context instanceof Activity)) {
            return null;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        // Null until the decor view is attached to its window, so notch sizes read 0 if asked for
        // that early.
        WindowInsets insets = decor.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    /**
     * 刘海高度，没有刘海(或还未挂到窗口)时为 0
     */
    public static int getNotchHeight(Context context) {
        DisplayCutout cutout = getCutout(context);
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /**
     * 刘海宽度，没有刘海时为 0
     */
    public static int getNotchWidth(Context context) {
        DisplayCutout cutout = getCutout(context);
        if (cutout == null || cutout.getBoundingRects().isEmpty()) {
            return 0;
        }
        // Only the first cutout rectangle is measured; a device with several cutouts reports just
        // that one.
        return cutout.getBoundingRects().get(0).width();
    }

    private static DisplayMetrics getMetrics(Context context) {
        return context == null ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    /**
     * 含状态栏、导航栏的屏幕高度
     */
    public static int getRealScreenHeight(Context context) {
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                // getRealSize gives the full display rather than the app's area. With a null
                // context or no WindowManager, the metrics height is used instead.
                display.getRealSize(size);
                return size.y;
            }
        }
        return getScreenHeight(context);
    }

    /**
     * Activity 窗口是否全屏
     */
    public static boolean isFullScreen(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        int flags = ((Activity) context).getWindow().getAttributes().flags;
        // Only FLAG_FULLSCREEN is checked; fullscreen set through system UI visibility flags reads
        // as false.
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * 透明状态栏，内容延伸到状态栏下面
     *
     * @param lightStatusBar 状态栏文字图标用深色
     */
    public static void setTransparent(Activity activity, boolean lightStatusBar) {
        if (activity == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Always lays content out under the status bar and replaces any earlier visibility flags
        // on the decor view.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (lightStatusBar && Build.VERSION.SDK_INT >= 23) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(visibility);
    }
}
