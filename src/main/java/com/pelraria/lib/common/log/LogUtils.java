/*
 * Filters messages by level and forwards them to android.util.Log through the private
 * four-argument print. Each public helper fixes a level, passes the shared tag, and leaves the
 * filtering to print. level and tag are process-wide statics, so a call to init changes output
 * everywhere, at any time. Before init the threshold is DEBUG, so log and print (VERBOSE) write
 * nothing.
 */
package com.pelraria.lib.common.log;

import android.util.Log;

/**
 * <p>日志工具</p>
 * {@link #init(LogLevel, String)} 设定输出级别与 TAG；低于该级别的日志不输出，NONE 全部关闭。
 */
public class LogUtils {

    public enum LogLevel {
        /**
         * isLoggable compares ordinals, so any new level must be inserted in order of severity.
         */
        VERBOSE, DEBUG, INFO, WARN, ERROR, NONE
    }

    private static LogLevel level = LogLevel.DEBUG;
    private static String tag = "LogUtils";

    /**
     * A null level or an empty tag keeps the current value, so init(null, "App") changes only the
     * tag.
     */
    public static void init(LogLevel logLevel, String logTag) {
        if (logLevel != null) {
            level = logLevel;
        }
        if (logTag != null && logTag.length() > 0) {
            tag = logTag;
        }
    }

    public static boolean isLoggable(LogLevel logLevel) {
        // Example: with the threshold at INFO (ordinal 2), DEBUG (1) fails and WARN (3) passes;
        // once the threshold is NONE, nothing passes.
        return level != LogLevel.NONE && logLevel.ordinal() >= level.ordinal();
    }

    private static void print(LogLevel logLevel, String logTag, Object msg, Throwable tr) {
        if (!isLoggable(logLevel)) {
            return;
        }
        String text = String.valueOf(msg);
        switch (logLevel) {
            case VERBOSE:
                Log.v(logTag, text, tr);
                break;
            case DEBUG:
                Log.d(logTag, text, tr);
                break;
            case INFO:
                Log.i(logTag, text, tr);
                break;
            case WARN:
                Log.w(logTag, text, tr);
                break;
            // ERROR, and any level not listed above, is written with Log.e.
            default:
                Log.e(logTag, text, tr);
                break;
        }
    }

    public static void log(Object msg) {
        print(LogLevel.VERBOSE, tag, msg, null);
    }

    /**
     * Same as log(Object); this public one-argument print differs from the private one only in its
     * arguments.
     */
    public static void print(Object msg) {
        print(LogLevel.VERBOSE, tag, msg, null);
    }

    public static void debug(Object msg) {
        print(LogLevel.DEBUG, tag, msg, null);
    }

    public static void info(Object msg) {
        print(LogLevel.INFO, tag, msg, null);
    }

    public static void e(Object msg) {
        print(LogLevel.ERROR, tag, msg, null);
    }

    /**
     * @param msg    内容
     * @param logTag TAG
     * @param tr     异常
     */
    public static void error(Object msg, String logTag, Throwable tr) {
        print(LogLevel.ERROR, logTag, msg, tr);
    }

    public static void error(Object msg) {
        // A Throwable is written as its message plus its stack trace; a null message prints as
        // "null" through String.valueOf in print.
        if (msg instanceof Throwable) {
            Throwable tr = (Throwable) msg;
            print(LogLevel.ERROR, tag, tr.getMessage(), tr);
        } else {
            e(msg);
        }
    }

    public static void logException(Throwable tr) {
        error(tr);
    }

    public static void logThrowable(Throwable tr) {
        error(tr);
    }

    public static void printStackTrace(Throwable tr) {
        error(tr);
    }
}
