/*
 * Lazily created singleton holding the application context of the first caller; start reads the
 * package name, and getAppId calls start the first time the name is needed.
 */
package com.cyralin.device.app;

import android.content.Context;

/**
 * 应用标识：包名。
 */
public class AppInfo {

    private static AppInfo instance;
    private final Context context;
    private String appId;

    private AppInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            // Contexts passed after the first are ignored.
            instance = new AppInfo(context);
        }
        return instance;
    }

    public void start() {
        appId = context.getPackageName();
    }

    public String getAppId() {
        if (appId == null) {
            start();
        }
        return appId;
    }
}
