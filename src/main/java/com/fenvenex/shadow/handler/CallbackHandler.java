/*
 * A SafeHandler bound to the main looper, so the given MessageCallback handles its messages on the
 * main thread. The nested interface only re-exports SafeHandler's callback under this class.
 */
package com.fenvenex.shadow.handler;

import android.os.Looper;

import com.fenvenex.shadow.base.SafeHandler;

/**
 * SafeHandler on the main looper for a view's player callbacks.
 */
public class CallbackHandler extends SafeHandler {

    public interface MessageCallback extends SafeHandler.MessageCallback {
    }

    public CallbackHandler(MessageCallback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
