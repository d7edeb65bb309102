/*
 * Sends String.valueOf of any object to the Android error log under a fixed tag, so a null message
 * prints as "null".
 */
package com.gx.easttv.core.common.utils.log;

import android.util.Log;

/**
 * <p>日志</p>
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
