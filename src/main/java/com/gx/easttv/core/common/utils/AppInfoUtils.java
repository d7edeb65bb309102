/*
 * Reads the app's own versionName from the package manager. It returns an empty string for a null
 * context, a null versionName or any lookup failure.
 */
package com.gx.easttv.core.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * <p>应用信息</p>
 */
public class AppInfoUtils {

    /**
     * 当前应用的 versionName，取不到返回 ""
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
