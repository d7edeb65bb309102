/*
 * Runs work either on the main thread or on one shared background pool. Both the handler and the
 * pool are created lazily on first use and then kept for the life of the process.
 */
package com.pelraria.lib.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>后台执行</p>
 * <p>线程切换</p>
 * 主线程 Handler 与一个共用的后台线程池。
 */
public class ThreadUtils {

    /**
     * Both fields are volatile so that the double-checked locking below hands other threads a
     * fully built object.
     */
    private static volatile Handler mainHandler;
    private static volatile ExecutorService executor;

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ThreadUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static boolean isMainThread() {
        // This is true only when the calling thread's looper is the main one; a thread with no
        // looper gets null and so returns false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 在主线程执行：已在主线程时立即执行，否则投递
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (isMainThread()) {
            // This runs synchronously, so the runnable has finished before runOnUiThread returns;
            // from any other thread it runs later, in queue order.
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    /**
     * 在后台线程执行
     */
    public static void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (executor == null) {
            synchronized (ThreadUtils.class) {
                if (executor == null) {
                    // A cached pool reuses idle threads and starts a new one when none is free, so
                    // a task never waits in a queue for a worker.
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
        executor.execute(runnable);
    }
}
