/*
 * Fans push events out to every registered NotificationHandler. Each event method checks its
 * inputs, then walks the listener list by index and calls the matching handler method, skipping
 * null entries. It also remembers the last alias delivered with mapped set, so addListener can
 * replay it when a listener is added later. It stores an optional JsonCodec supplied from outside.
 * PushManager delegates its listener and codec calls here, and the replay reads its context and
 * current alias from PushConfig and PushManager.
 */
package com.cyralin.components.push.core;

import android.content.Context;

import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.my.sdk.stpush.support.utils.StringUtils;
import com.my.sdk.stpush.support.utils.Utils;
import com.cyralin.components.push.business.NotificationMsg;
import com.cyralin.components.push.display.NotificationHandler;
import com.cyralin.components.push.display.RemoteViewsCallback;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 推送消息转发
 */
public class PushDispatcher {

    private static PushDispatcher instance;

    /**
     * Duplicates are allowed, so a handler added twice receives each event twice.
     */
    private CopyOnWriteArrayList<NotificationHandler> listeners;
    /**
     * Becomes true the first time a mapped alias is dispatched and is never reset here, so replay
     * stays armed for every later listener.
     */
    private AtomicBoolean aliasReady;
    private JsonCodec codec;
    /**
     * Last alias received with mapped true; sent as the new alias whenever a listener is added.
     */
    private String pendingAlias;

    private PushDispatcher() {
        this.listeners = new CopyOnWriteArrayList<NotificationHandler>();
        this.aliasReady = new AtomicBoolean(false);
    }

    public static PushDispatcher getInstance() {
        if (null == instance){
            synchronized (PushDispatcher.class) {
                if (null == instance){
                    instance = new PushDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 添加监听
     */
    public void addListener(NotificationHandler listener) {
        if(Utils.isEmpty(listener)) return;
        this.listeners.add(listener);
        // Each addition replays the cached alias to the whole list, so handlers already registered
        // receive it again.
        resendPendingAlias();
    }

    private void resendPendingAlias() {
        PushManager manager = PushManager.getInstance();
        final Context context = PushConfig.getInstance().getContext();
        // The old-alias argument of the replay is the alias PushManager resolves now (configured
        // alias or Android ID), not the one seen at binding time.
        final String alias = manager.resolveAlias();
        // Replay needs both a cached alias and the ready flag; passing mapped as false keeps the
        // replay from rewriting the cache.
        if(!Utils.trimToEmptyNull(this.pendingAlias) && this.aliasReady.get()) {
            onAliasBound(context, false, alias, this.pendingAlias);
        }
    }

    /**
     * 移除监听
     */
    public void removeListener(NotificationHandler listener) {
        if(Utils.isEmpty(listener)) return;
        this.listeners.remove(listener);
    }

    /**
     * 清空所有的监听
     */
    public void clearListeners() {
        if(Utils.isEmpty(this.listeners)) return;
        this.listeners.clear();
    }

    /**
     * 透传消息
     */
    public void onPenetrateMessage(Context context, STPenetrateMessage penetrateMessage, String flag) {
        if (Utils.isEmpty(listeners)) return;
        for (int i = 0; i < listeners.size(); i++) {
            NotificationHandler handler = listeners.get(i);
            if (handler != null) {
                handler.showPenetrateMessage(context, penetrateMessage, flag);
            }
        }
    }

    /**
     * 展示通知
     */
    public void onNotificationReceived(Context context, NotificationMsg msg) {
        if (Utils.isEmpty(listeners)) return;
        for (int i = 0; i < listeners.size(); i++) {
            NotificationHandler handler = listeners.get(i);
            if (handler != null) {
                handler.showNotification(context, msg);
            }
        }
    }

    /**
     * 展示标记
     */
    public void onNotificationDisplayed(Context context, NotificationMsg msg, boolean nav) {
        if (Utils.isEmpty(listeners)) return;
        // Unlike onNotificationReceived, a message that Utils.isEmpty flags is dropped here
        // instead of being passed to handlers.
        if(Utils.isEmpty(msg)) return;
        for (int i = 0; i < listeners.size(); i++) {
            NotificationHandler handler = listeners.get(i);
            if (handler != null) {
                handler.showNotificationFlagged(context, msg, nav);
            }
        }
    }

    /**
     * 点击通知的时候取消通知
     */
    public void onNotificationClicked(Context context, NotificationMsg msg) {
        if (Utils.isEmpty(listeners)) return;
        if(Utils.isEmpty(msg)) return;
        for (int i = 0; i < listeners.size(); i++) {
            NotificationHandler handler = listeners.get(i);
            if (handler != null) {
                handler.cancelNotification(context, msg);
            }
        }
    }

    /**
     * 分发 alias；mapped 为 true 时缓存下来，供之后添加的监听补发
     */
    public void onAliasBound(Context context, boolean mapped, String oldAlias, String newAlias) {
        // This check runs before caching, so a mapped alias that arrives while no listener is
        // registered is not remembered and cannot be replayed later.
        if (Utils.isEmpty(listeners)) return;
        // New aliases that Utils.trimToEmptyNull flags are neither cached nor sent.
        if(Utils.trimToEmptyNull(newAlias)) return;
        // E.g. onAliasBound(ctx, true, "a", "b") with one listener caches "b"; a listener added
        // later then triggers onAliasBound(ctx, false, resolveAlias(), "b") for every listener.
        if(mapped) {
            this.pendingAlias = newAlias;
            this.aliasReady.set(true);
        }
        for (int i = 0; i < listeners.size(); i++) {
            NotificationHandler handler = listeners.get(i);
            if (handler != null) {
                handler.showMessage(context, oldAlias, newAlias);
            }
        }
    }

    public void dispatchWithCallback(Context context, String flag, String summary, boolean hasExtra, RemoteViewsCallback<NotificationMsg> callback) {
        if (Utils.isEmpty(listeners)) return;
        // An empty flag or a missing callback stops the dispatch; every handler gets the same
        // callback instance, so it can be invoked once per handler.
        if (StringUtils.isEmpty(flag)) return;
        if(Utils.isEmpty(callback)) return;
        for (int i = 0; i < listeners.size(); i++) {
            NotificationHandler handler = listeners.get(i);
            if (handler != null) {
                handler.buildRemoteViews(context, flag, summary, hasExtra, callback);
            }
        }
    }

    /**
     * 设置自定义的JsonCodec
     */
    public void setJsonCodec(JsonCodec codec) {
        // Stored as given; passing null has the same effect as clearJsonCodec.
        this.codec = codec;
    }

    /**
     * 清空JsonCodec
     */
    public void clearJsonCodec() {
        this.codec = null;
    }

    /**
     * Returns null until a codec is set, or after it has been cleared, so callers must handle that
     * case.
     */
    public JsonCodec getJsonCodec() {
        return this.codec;
    }

}
