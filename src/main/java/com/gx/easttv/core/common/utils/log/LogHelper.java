/*
 * Writes any object, as its String.valueOf text, to the Android error log under one fixed tag.
 */
package com.gx.easttv.core.common.utils.log;

import android.util.Log;

/**
 * <p>日志</p>
 */
public class LogHelper {

    private static final String TAG = "LogHelper";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
