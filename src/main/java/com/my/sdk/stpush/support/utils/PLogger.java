/*
 * Forwards error messages to LogUtils.e. The two-argument form joins tag and message with one
 * space, so ("Push", "fail") logs "Push fail".
 */
package com.my.sdk.stpush.support.utils;

import com.my.sdk.core_framework.log.LogUtils;

/**
 * Support-side logging over {@link LogUtils}.
 */
public class PLogger {

    public static void e(String message) {
        LogUtils.e(message);
    }

    public static void e(String tag, String message) {
        LogUtils.e(tag + " " + message);
    }
}
