/*
 * Eagerly created singleton that reads the app's label from the package manager.
 */
package com.my.sdk.core_framework.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppInfoManager {

    private static final AppInfoManager instance = new AppInfoManager();

    public static AppInfoManager getInstance() {
        return instance;
    }

    /** @return the app's label, "" when it can't be read */
    public String getAppLabel(Context context) {
        if (context == null) return "";
        // Any failure, such as the package not being found, gives "" instead of an exception, and
        // so does a null label.
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            CharSequence label = pm.getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
