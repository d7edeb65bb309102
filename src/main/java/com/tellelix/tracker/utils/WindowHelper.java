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

    private static final Map<Integer, String> sPrefixCache = new HashMap<>();

    /**
     * 窗口可能已变化（滚动、弹窗），丢弃缓存的判断结果
     */
    public static synchronized void init() {
        sPrefixCache.clear();
    }

    public static synchronized String getWindowPrefix(View root) {
        if (root == null) {
            return POPUP_WINDOW_PREFIX;
        }
        String prefix = sPrefixCache.get(root.hashCode());
        if (prefix != null) {
            return prefix;
        }
        Activity activity = TrackMethodHook.getActivityFromContext(root.getContext());
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() == root) {
            prefix = MAIN_WINDOW_PREFIX;
        } else if (ProcessorCenter.coreAppState() != null && ProcessorCenter.coreAppState().getDialog() != null
                && ProcessorCenter.coreAppState().getDialog().getWindow() != null
                && ProcessorCenter.coreAppState().getDialog().getWindow().getDecorView() == root) {
            prefix = DIALOG_WINDOW_PREFIX;
        } else if (lp instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) lp).type == WindowManager.LayoutParams.TYPE_APPLICATION) {
            prefix = DIALOG_WINDOW_PREFIX;
        } else {
            prefix = POPUP_WINDOW_PREFIX;
        }
        sPrefixCache.put(root.hashCode(), prefix);
        return prefix;
    }
}
