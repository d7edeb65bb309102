package com.pelraria.business.common.toast.compat.rom.permission;

import android.os.Build;

/**
 * 按厂商判断悬浮窗/来电显示权限的检查方式：小米（MIUI）单独检查，vivo、OPPO 用另一种检查
 */
public class RomTypeDetector {

    private RomTypeDetector() {
    }

    private static String manufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
    }

    public static boolean isCallPermissionRom() {
        String m = manufacturer();
        return m.contains("xiaomi") || m.contains("redmi");
    }

    public static boolean isAlternateRom() {
        String m = manufacturer();
        return m.contains("vivo") || m.contains("oppo") || m.contains("realme");
    }

    public static boolean isAlternatePermissionRom() {
        return isAlternateRom();
    }
}
