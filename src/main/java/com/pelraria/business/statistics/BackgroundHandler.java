/*
 * Provides one background thread, started lazily, with a Handler on its looper; tasks given to
 * post2 run on that thread one at a time in the order they were posted.
 */
package com.pelraria.business.statistics;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler {
    private static Handler handler;
    private static final HandlerThread thread = new HandlerThread("saveAppStatisticsLog");

    public static Handler getHandler() {
        if(handler == null) {
            synchronized (BackgroundHandler.class) {
                if(handler == null) {
                    // The check under the lock matters here, because a HandlerThread can be
                    // started only once and a second start throws.
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
        return handler;
    }

    public static void post2(Runnable runnable) {
        // The first call also starts the thread.
        getHandler().post(runnable);
    }
}
