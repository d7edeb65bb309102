/*
 * Handler that forwards each message to a callback held through a WeakReference, so a pending
 * delayed message does not keep the callback reachable; once the callback is collected, its
 * messages are dropped.
 */
package com.pelraria.lib.common.network.dispatcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用Handler, 防止引起内存泄露
 */
public class WeakHandler extends Handler {

    /**
     * 接口类型声明
     */
    public interface MessageCallback {
        public void onMessage(Message msg);
    }

    /**
     * 弱引用变量
     */
    WeakReference<MessageCallback> listenerRef;

    public WeakHandler(Looper looper, MessageCallback listener) {
        super(looper);
        listenerRef = new WeakReference<MessageCallback>(listener);
    }

    /**
     * Without a Looper argument the handler binds to the calling thread's looper, which must
     * exist.
     */
    public WeakHandler(MessageCallback listener) {
        listenerRef = new WeakReference<MessageCallback>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback listener = listenerRef.get();
        if (listener == null || msg == null)
            return;
        listener.onMessage(msg);
    }

}
