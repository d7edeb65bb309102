package com.fenvenex.shadow.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Handler that passes messages to its callback and swallows its exceptions. The callback is held
 * strongly: a splash loader is reachable only through its handler while its time-out is pending.
 */
public class SafeHandler extends Handler {

    public interface MessageCallback {
        void handleMessage(Message msg);
    }

    private final MessageCallback callback;

    public SafeHandler(Looper looper, MessageCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback == null) {
            return;
        }
        try {
            callback.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
