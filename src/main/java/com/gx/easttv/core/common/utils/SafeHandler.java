/*
 * Handler whose postTask wraps a runnable so that anything it throws, Errors included, is logged
 * instead of reaching the looper.
 */
package com.gx.easttv.core.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * <p>任务异常不会抛出的 Handler</p>
 */
public class SafeHandler extends Handler {

    private static final String TAG = "SafeHandler";

    public SafeHandler(Looper looper) {
        super(looper);
    }

    /**
     * 投递任务；任务抛出的异常只记日志
     */
    public boolean postTask(final Runnable task) {
        if (task == null) {
            return false;
        }
        // Returns the result of post, which is false when the looper is exiting and the wrapper
        // was not queued.
        return post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    Log.e(TAG, "task failed", e);
                }
            }
        });
    }
}
