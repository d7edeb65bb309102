package com.tellelix.tracker.circle;

import android.os.Build;
import android.view.WindowManager;

/**
 * 圈选浮窗的状态与窗口类型
 */
public class PendingStatus {

    /**
     * 悬浮窗口类型：Android O 起只能用 TYPE_APPLICATION_OVERLAY（需悬浮窗权限）
     */
    @SuppressWarnings("deprecation")
    public static final int FLOAT_VIEW_TYPE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            : WindowManager.LayoutParams.TYPE_PHONE;
}
