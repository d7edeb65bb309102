/*
 * Posts Runnables to the Handler's looper, either now or after a delay, ignoring null tasks, and
 * can cancel work that is still queued.
 */
package com.my.sdk.core_framework.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler that runs tasks now or later on its looper.
 */
public class DelayedTaskRunner extends Handler {

    public DelayedTaskRunner(Looper looper) {
        super(looper);
    }

    public void execute(Runnable task) {
        if (task != null) post(task);
    }

    public void executeDelayed(Runnable task, long delayMillis) {
        if (task != null) postDelayed(task, delayMillis);
    }

    /** Removes the pending tasks of the token, or all of them for null. */
    public void removeAll(Object token) {
        // Passing null clears every pending callback and message of this Handler, not only those
        // posted through execute.
        removeCallbacksAndMessages(token);
    }
}
