/*
 * A shared instance that adds and removes floating views through the window service of the
 * tracker's context. Both calls do nothing when no context is available.
 */
package com.tellelix.tracker.circle;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.utils.LogUtil;

/**
 * 通过应用的 WindowManager 添加/移除悬浮窗；没有悬浮窗权限时只记日志
 */
public class FloatWindowManager {

    private static final String TAG = "FloatWindowManager";
    private static final FloatWindowManager sInstance = new FloatWindowManager();

    public static FloatWindowManager getInstance() {
        return sInstance;
    }

    private WindowManager getWindowManager() {
        Context context = TelleLix.getInstance().getContext();
        return context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void addView(View view, WindowManager.LayoutParams params) {
        WindowManager wm = getWindowManager();
        // A view that already has a parent is attached somewhere, and WindowManager would reject
        // adding it again, so the call is skipped.
        if (wm == null || view.getParent() != null) {
            return;
        }
        try {
            wm.addView(view, params);
        } catch (Exception e) {
            LogUtil.e(TAG, "addView failed, no overlay permission?", e);
        }
    }

    public void removeView(View view) {
        WindowManager wm = getWindowManager();
        if (wm == null || view == null || view.getParent() == null) {
            return;
        }
        try {
            // removeViewImmediate detaches the view before returning, so its parent is already
            // null for the next call.
            wm.removeViewImmediate(view);
        } catch (Exception e) {
            LogUtil.e(TAG, "removeView failed", e);
        }
    }
}
