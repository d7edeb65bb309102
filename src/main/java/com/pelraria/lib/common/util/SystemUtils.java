/*
 * Reports whether the running system has notification channels by comparing the SDK level with
 * Android 8.0.
 */
package com.pelraria.lib.common.util;

import android.os.Build;

/**
 * <p>系统能力</p>
 */
public class SystemUtils {

    /**
     * 系统有通知渠道(Android 8.0 起)，发通知时须指定渠道
     */
    public static boolean isNotificationChannelEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
