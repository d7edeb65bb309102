package com.pelraria.business.common.toast.compat.rom.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗（来电显示）权限：6.0 起看 Settings.canDrawOverlays，之前视为已授予
 */
public class CallPermissionChecker {

    private CallPermissionChecker() {
    }

    public static boolean hasPermission(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    public static boolean checkPermission(Context context) {
        return hasPermission(context);
    }
}
