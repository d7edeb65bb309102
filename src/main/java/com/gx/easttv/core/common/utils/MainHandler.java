/*
 * Handler bound to the main looper by default, or to a caller-chosen looper through the second
 * constructor.
 */
package com.gx.easttv.core.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * <p>主线程 Handler</p>
 */
public class MainHandler extends Handler {

    public MainHandler() {
        super(Looper.getMainLooper());
    }

    public MainHandler(Looper looper) {
        super(looper);
    }
}
