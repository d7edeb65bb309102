/*
 * Both overloads write at debug level through Log.d, and the second also attaches the throwable's
 * stack trace. When the flag is off, calls do nothing.
 */
package com.fenvenex.shadow.util;

import android.util.Log;

/**
 * Debug log of the SDK's utilities, on only when SdkConstants.DEBUG.
 */
public class Logger {
    public static void log(String tag, String message) {
        if (SdkConstants.DEBUG) {
            Log.d(tag, message);
        }
    }

    public static void log(String tag, String message, Throwable t) {
        if (SdkConstants.DEBUG) {
            Log.d(tag, message, t);
        }
    }
}
