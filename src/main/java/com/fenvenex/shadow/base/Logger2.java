/*
 * Debug logging gated on the SDK context: nothing is written before SdkContext.init runs, or while
 * debug mode is off.
 */
package com.fenvenex.shadow.base;

import android.util.Log;

/**
 * Debug log of the SDK; writes only in debug mode.
 */
public class Logger2 {
    public static void log(String tag, String message) {
        ShadowContext context = SdkContext.getInstance();
        if (context != null && context.isDebugMode()) {
            Log.d(tag, message);
        }
    }
}
