/*
 * Classifies the window a root view belongs to as main, dialog or popup, and returns that window's
 * path prefix. Results are cached by the root's hashCode until init clears them. Both methods that
 * use the cache are synchronized because it is a plain HashMap.
 */
package com.tellelix.tracker.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tellelix.tracker.TrackMethodHook;
import com.tellelix.tracker.processor.ProcessorCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 判断根 View 所在窗口的类型，得到路径前缀
 */
public class WindowHelper {

    public static final String MAIN_WINDOW_PREFIX = "/MainWindow";
    public static final String DIALOG_WINDOW_PREFIX = "/DialogWindow";
    public static final String POPUP_WINDOW_PREFIX = "/PopupWindow";

    /**
     * Maps a root view's hashCode to its prefix. Entries stay until init is called.
     */
    private static final Map<Integer, String> sPrefixCache = new HashMap<>();

    /**
     * 窗口可能已变化（滚动、弹窗），丢弃缓存的判断结果
     */
    public static synchronized void init() {
        sPrefixCache.clear();
    }

    /**
     * The activity a window's views belong to. A decor view's own context is not the activity on
     * newer systems, so its first child's context is asked as well.
     */
    public static Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        Activity activity = TrackMethodHook.getActivityFromContext(view.getContext());
        if (activity == null && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            activity = TrackMethodHook.getActivityFromContext(((ViewGroup) view).getChildAt(0).getContext());
        }
        return activity;
    }

    public static synchronized String getWindowPrefix(View root) {
        if (root == null) {
            // A null root is treated as a popup window.
            return POPUP_WINDOW_PREFIX;
        }
        String prefix = sPrefixCache.get(root.hashCode());
        if (prefix != null) {
            return prefix;
        }
        Activity activity = getActivity(root);
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        // An activity's own decor view is the main window.
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() == root) {
            prefix = MAIN_WINDOW_PREFIX;
        } else if (ProcessorCenter.coreAppState() != null && ProcessorCenter.coreAppState().getDialog() != null
                && ProcessorCenter.coreAppState().getDialog().getWindow() != null
                && ProcessorCenter.coreAppState().getDialog().getWindow().getDecorView() == root) {
            // The decor view of the dialog currently held by the app state is a dialog window.
            prefix = DIALOG_WINDOW_PREFIX;
        } else if (lp instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) lp).type == WindowManager.LayoutParams.TYPE_APPLICATION) {
            // Any other root whose window layout type is TYPE_APPLICATION also counts as a dialog.
            // Everything else, including roots whose params are not window params, is a popup.
            prefix = DIALOG_WINDOW_PREFIX;
        } else {
            prefix = POPUP_WINDOW_PREFIX;
        }
        // Every result is cached, including popup. A root first seen before its dialog became
        // current keeps the popup prefix until init runs.
        sPrefixCache.put(root.hashCode(), prefix);
        return prefix;
    }
}
