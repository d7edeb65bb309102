/*
 * Keeps the last resumed page and a refresh flag in static fields, so the page below can tell that
 * the page above it has gone. The expected order is onPageResume on the top page, then
 * onPageDestroy when it goes, then hasPendingTask and runPendingTask on the page that resumes.
 */
package com.renrefen.megatron.common.image;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 页面间的待办：上层页面（如绑定手机号）关闭后，下层页面（如设置页）在恢复时刷新一次，
 * 以显示上层页面带来的变化。
 */
public class PageLifecycleHelper {

    private static boolean pendingRefresh;

    /**
     * A weak reference, so the helper does not keep a destroyed page in memory.
     */
    private static WeakReference<Activity> topPage;

    /**
     * The page on top is showing: nothing below it has been refreshed for it yet.
     */
    public static void onPageResume(Activity activity) {
        pendingRefresh = false;
        topPage = new WeakReference<>(activity);
    }

    /**
     * The page on top is gone: the page that shows next should refresh, unless the page below
     * already refreshed while this one was finishing.
     */
    public static void onPageDestroy(Activity activity) {
        // Only the page last seen resuming sets the flag; destroying any other page, or destroying
        // after the reference was cleared, leaves it false.
        pendingRefresh = topPage != null && topPage.get() == activity;
        topPage = null;
    }

    /**
     * The page below resumes before the finishing page on top is destroyed, so a finishing top
     * page counts as gone.
     */
    public static boolean hasPendingTask(Activity activity) {
        Activity top = topPage != null ? topPage.get() : null;
        // Example: the settings page resumes while the bind page on top is still finishing, so top
        // is the bind page and this is true even before its onPageDestroy.
        boolean topFinishing = top != null && top != activity && top.isFinishing();
        return (pendingRefresh || topFinishing) && activity != null && !activity.isFinishing();
    }

    /**
     * Rebuilds the page so it loads its data again.
     */
    public static void runPendingTask(Activity activity) {
        pendingRefresh = false;
        topPage = null;
        if (activity != null && !activity.isFinishing()) {
            // recreate rebuilds the activity, so its loading code runs again.
            activity.recreate();
        }
    }
}
