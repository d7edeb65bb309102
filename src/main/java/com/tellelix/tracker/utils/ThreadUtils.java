/*
 * Posts work to the main thread through a single Handler bound to the main looper, created the
 * first time it is needed.
 */
package com.tellelix.tracker.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {

    private static Handler sUiHandler;

    /**
     * synchronized so that concurrent first calls from several threads still create only one
     * Handler.
     */
    private static synchronized Handler getUiHandler() {
        if (sUiHandler == null) {
            sUiHandler = new Handler(Looper.getMainLooper());
        }
        return sUiHandler;
    }

    public static boolean runningOnUiThread() {
        // True only on the main thread. A background thread without a Looper gets null, which
        // never equals the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postOnUiThread(Runnable runnable) {
        getUiHandler().post(runnable);
    }

    public static void postOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        getUiHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Removes only pending posts of this exact Runnable instance; a run that has already started
     * is not affected.
     */
    public static void removeUiCallbacks(Runnable runnable) {
        getUiHandler().removeCallbacks(runnable);
    }
}
