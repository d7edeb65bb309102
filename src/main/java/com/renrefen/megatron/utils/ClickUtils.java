package com.renrefen.megatron.utils;

import android.view.View;

/**
 * 防止快速重复点击：同一个 View 在间隔内的第二次点击视为快速点击。
 */
public class ClickUtils {

    private static final long DEFAULT_INTERVAL = 800;
    private static int lastViewId = View.NO_ID;
    private static View lastView;
    private static long lastClickTime;

    public static boolean isFastClick(View view) {
        return isFastClick(view, DEFAULT_INTERVAL);
    }

    public static synchronized boolean isFastClick(View view, long interval) {
        long now = System.currentTimeMillis();
        boolean sameView = view == lastView || (view != null && view.getId() != View.NO_ID && view.getId() == lastViewId);
        if (sameView && now - lastClickTime < interval) {
            return true;
        }
        lastView = view;
        lastViewId = view == null ? View.NO_ID : view.getId();
        lastClickTime = now;
        return false;
    }
}
