/*
 * Debug-only logging: messages reach logcat under one tag only while ShareConfig's debug flag is
 * on, and a null message prints as the text null.
 */
package net.jalvavan.easttv.thirdplatform;

import android.util.Log;

/**
 * SDK 日志，ShareConfig 打开 debug 时输出
 */
public class Logger {

    private static final String TAG = "ThirdPlatform";

    public static void debug(String msg) {
        if (ShareConfig.getInstance().isDebug()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
