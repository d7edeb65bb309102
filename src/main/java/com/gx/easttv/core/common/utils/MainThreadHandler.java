/*
 * Handler that posts to the main thread's looper unless another looper is passed in; it adds no
 * behavior of its own to Handler.
 */
package com.gx.easttv.core.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * <p>主线程 Handler</p>
 */
public class MainThreadHandler extends Handler {

    public MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public MainThreadHandler(Looper looper) {
        super(looper);
    }
}
