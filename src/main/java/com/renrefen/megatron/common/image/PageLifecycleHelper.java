package com.renrefen.megatron.common.image;

import android.app.Activity;

/**
 * 页面间的待办：上层页面（如绑定手机号）关闭后，下层页面（如设置页）在恢复时刷新一次，
 * 以显示上层页面带来的变化。
 */
public class PageLifecycleHelper {

    private static boolean pendingRefresh;

    /**
     * The page on top is showing: nothing below it has been refreshed for it yet.
     */
    public static void onPageResume(Activity activity) {
        pendingRefresh = false;
    }

    /**
     * The page on top is gone: the page that shows next should refresh.
     */
    public static void onPageDestroy(Activity activity) {
        pendingRefresh = true;
    }

    public static boolean hasPendingTask(Activity activity) {
        return pendingRefresh && activity != null && !activity.isFinishing();
    }

    /**
     * Rebuilds the page so it loads its data again.
     */
    public static void runPendingTask(Activity activity) {
        pendingRefresh = false;
        if (activity != null && !activity.isFinishing()) {
            activity.recreate();
        }
    }
}
