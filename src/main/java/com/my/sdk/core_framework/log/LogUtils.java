/*
 * Funnels the e, i and w calls into one print step that drops every line unless
 * CoreFramework.debug is set and the installed LogConfig, if any, is enabled. setPrinter stores a
 * Printer and a LogConfig in static fields that all callers share. With no printer set, lines go
 * to android.util.Log under the config's tag or STPUSH.
 */
package com.my.sdk.core_framework.log;

import android.util.Log;

import com.my.sdk.core_framework.CoreFramework;
import com.my.sdk.core_framework.log.api.LogConfig;
import com.my.sdk.core_framework.log.api.Printer;

/**
 * SDK 日志: printed only while {@link CoreFramework#debug} is on, through the printer set by
 * {@link #setPrinter} or else android.util.Log.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "STPUSH";
    private static Printer printer;
    private static LogConfig logConfig;

    public static void setPrinter(Printer p, LogConfig config) {
        printer = p;
        logConfig = config;
    }

    public static void e(Object message) {
        print(Log.ERROR, message);
    }

    public static void i(Object message) {
        print(Log.INFO, message);
    }

    public static void w(Object message) {
        print(Log.WARN, message);
    }

    private static void print(int priority, Object message) {
        if (!CoreFramework.debug) return;
        if (logConfig != null && !logConfig.isEnabled()) return;
        // A config whose tag is null still falls back to DEFAULT_TAG.
        String tag = logConfig != null && logConfig.getTag() != null ? logConfig.getTag() : DEFAULT_TAG;
        // A Throwable is logged with its full stack trace rather than its toString.
        String text = message instanceof Throwable ? Log.getStackTraceString((Throwable) message)
                : String.valueOf(message);
        if (printer != null) {
            printer.print(priority, tag, text);
        } else {
            Log.println(priority, tag, text);
        }
    }
}
