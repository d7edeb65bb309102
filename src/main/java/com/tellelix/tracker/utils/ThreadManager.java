/*
 * Holds the process-wide executor for network tasks; it is created on the first call to get and
 * never replaced.
 */
package com.tellelix.tracker.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理，网络 IO 在单独一条低优先级线程上依次执行
 */
public class ThreadManager {

    /**
     * volatile makes the double-checked creation in get publish a fully built instance to other
     * threads.
     */
    private static volatile ThreadManager sInstance;

    public final ExecutorService mNetIOExecutor;

    private ThreadManager() {
        mNetIOExecutor = Executors.newSingleThreadExecutor(new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "TelleLix-NetIO");
                // The thread is also a daemon, so it does not keep the JVM from exiting.
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * Only the first caller takes the lock and builds the instance; later calls return it without
     * locking.
     */
    public static ThreadManager get() {
        if (sInstance == null) {
            synchronized (ThreadManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadManager();
                }
            }
        }
        return sInstance;
    }
}
