/*
 * Static logging helpers that forward to android.util.Log only when PConfig.DEBUG is true, so
 * every call does nothing otherwise. Single-message methods prepend an empty string, so a null
 * message is logged as the text null.
 */
package com.tellelix.tracker.utils;

import android.util.Log;

import com.tellelix.tracker.PConfig;

public class LogUtil {
    /**
     * Joins all arguments in order with no separator, e.g. d(tag, "x=", 5) logs "x=5".
     */
    public static void d(String tag, Object... objs) {
        if (PConfig.DEBUG) {
            String msg = "";
            for (Object o : objs) {
                msg += o;
            }
            Log.d(tag, msg);
        }
    }

    public static void d(String tag, String s, Throwable e) {
        if (PConfig.DEBUG) {
            Log.d(tag, "" + s, e);
        }
    }

    public static void v(String tag, String s) {
        if (PConfig.DEBUG) {
            Log.v(tag, "" + s);
        }
    }

    public static void i(String tag, String s) {
        if (PConfig.DEBUG) {
            Log.i(tag, "" + s);
        }
    }

    public static void e(String tag, String s) {
        if (PConfig.DEBUG) {
            Log.e(tag, "" + s);
        }
    }

    public static void e(String tag, String s, Throwable e) {
        if (PConfig.DEBUG) {
            Log.e(tag, "" + s, e);
        }
    }

    public static void d(Throwable t) {
        if (PConfig.DEBUG) {
            t.printStackTrace();
        }
    }
}
