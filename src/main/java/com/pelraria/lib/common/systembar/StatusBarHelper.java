/*
 * Collects settings in a BarParams through chained setters and writes them to the activity window
 * only when apply() runs; the setters alone change nothing on screen. with(null) and destroy()
 * both leave barParams null. After that every setter does nothing but return this, and apply()
 * returns at once. apply() also does nothing below API 21.
 */
package com.pelraria.lib.common.systembar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * <p>状态栏设置</p>
 * 用法: StatusBarHelper.with(activity).setStatusBarColor(c).setLightStatusBar(true).apply()，
 * 页面销毁时 destroy()。
 */
public class StatusBarHelper {

    /**
     * 一次 apply 用到的参数
     */
    public static class BarParams {
        public boolean immersive = false;
        /**
         * Boxed so that null keeps the window's current status bar color; any set value, even 0,
         * replaces it.
         */
        public Integer statusBarColor;
        public boolean lightStatusBar = false;
        public boolean fitsSystemWindows = false;
        public boolean keyboardEnabled = false;
    }

    private Activity activity;
    private BarParams barParams;

    private StatusBarHelper(Activity activity) {
        this.activity = activity;
        this.barParams = activity == null ? null : new BarParams();
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity);
    }

    /**
     * destroy 之后为 null
     */
    public BarParams getBarParams() {
        return barParams;
    }

    /**
     * 沉浸式：内容延伸到状态栏下；同时 setFitsSystemWindows(true) 时内容让出状态栏高度，状态栏显示设定的颜色
     */
    public StatusBarHelper setImmersive(boolean immersive) {
        if (barParams != null) {
            barParams.immersive = immersive;
        }
        return this;
    }

    public StatusBarHelper setStatusBarColor(int color) {
        if (barParams != null) {
            barParams.statusBarColor = color;
        }
        return this;
    }

    /**
     * 状态栏文字图标用深色
     */
    public StatusBarHelper setLightStatusBar(boolean light) {
        if (barParams != null) {
            barParams.lightStatusBar = light;
        }
        return this;
    }

    public StatusBarHelper setFitsSystemWindows(boolean fits) {
        if (barParams != null) {
            barParams.fitsSystemWindows = fits;
        }
        return this;
    }

    /**
     * 弹出软键盘时调整布局
     */
    public StatusBarHelper setKeyboardEnabled(boolean enabled) {
        if (barParams != null) {
            barParams.keyboardEnabled = enabled;
        }
        return this;
    }

    public void apply() {
        if (activity == null || barParams == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        // The status bar color takes effect only when the translucent flag is cleared and the
        // window draws system bar backgrounds, so both flags are set before setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (barParams.statusBarColor != null) {
            window.setStatusBarColor(barParams.statusBarColor);
        }
        // Built from zero on every apply, so all earlier visibility flags on the decor view are
        // replaced. With immersive false, the layout-fullscreen flags are removed.
        int visibility = View.SYSTEM_UI_FLAG_VISIBLE;
        if (barParams.immersive) {
            visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        // The light status bar flag exists only from API 23; on 21 and 22 the request is skipped.
        if (barParams.lightStatusBar && Build.VERSION.SDK_INT >= 23) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(visibility);

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only the first child of the content view gets the flag, so apply() must run after
        // setContentView or this step is skipped.
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(barParams.fitsSystemWindows);
        }
        // false does not reset a soft input mode that was set earlier.
        if (barParams.keyboardEnabled) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void destroy() {
        // Drops the activity reference so the helper no longer holds the page.
        activity = null;
        barParams = null;
    }
}
