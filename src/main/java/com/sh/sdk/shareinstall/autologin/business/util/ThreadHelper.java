/*
 * Gives one main-thread handler and one lazily started background HandlerThread; background tasks
 * run one at a time in posting order.
 */
package com.sh.sdk.shareinstall.autologin.business.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * 线程切换帮助类
 */
public class ThreadHelper {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void runOnMain(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    private static Handler backgroundHandler;
    /**
     * Created when the class loads but started only by the first getBackgroundHandler call.
     */
    private static final HandlerThread backgroundThread = new HandlerThread("app_background_thread");

    public static Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            // start() sits inside the lock because starting a thread twice throws
            // IllegalThreadStateException.
            synchronized (ThreadHelper.class) {
                if (backgroundHandler == null) {
                    backgroundThread.start();
                    // getLooper blocks until the new thread has prepared its looper.
                    backgroundHandler = new Handler(backgroundThread.getLooper());
                }
            }
        }

        return backgroundHandler;
    }

    public static void runInBackground(Runnable runnable) {
        getBackgroundHandler().post(runnable);
    }
}
