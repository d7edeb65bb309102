package com.pelraria.business.common.toast.compat.rom.permission;

import android.content.Context;

/**
 * vivo、OPPO 的悬浮窗权限检查，与 CallPermissionChecker 相同的判断
 */
public class AlternateRomPermissionChecker {

    private AlternateRomPermissionChecker() {
    }

    public static boolean hasPermission(Context context) {
        return CallPermissionChecker.hasPermission(context);
    }

    public static boolean checkPermission(Context context) {
        return hasPermission(context);
    }
}
