/*
 * Binds a SafeHandler to the main looper, so its callback always runs on the UI thread.
 */
package com.fenvenex.shadow.base;

import android.os.Looper;

/**
 * SafeHandler on the main looper.
 */
public class MessageHandler extends SafeHandler {

    public interface Callback extends SafeHandler.MessageCallback {
    }

    public MessageHandler(Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
