/*
 * Keeps one process-wide registry with the alias and tag from the latest register call, ready and
 * active flags, and a list of Callback listeners that register notifies through onRegistered.
 * flushPending later passes the stored alias, tag and ready flag to PushNotifier.showPush and then
 * wipes both strings. register must therefore run before flushPending for anything to be shown.
 * Callbacks sit in a copy-on-write list, so adding or removing one while a notification loop is
 * iterating does not disturb that loop.
 */
package com.cyralin.components.push.core;

import android.content.Context;

import com.my.sdk.stpush.support.utils.Utils;
import com.cyralin.components.push.business.PushNotifier;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 缓存待展示的推送，并通知注册的回调。
 *
 */
public class CallbackRegistry {

    private static CallbackRegistry instance;

    private CopyOnWriteArrayList<Callback> callbacks;

    private String alias;
    private String tag;

    /**
     * Passed to PushNotifier.showPush on flush; markNotReady sets it back to false.
     */
    private boolean ready;

    /**
     * Only set and read through setActive and isActive; nothing in this class acts on it.
     */
    private boolean active;

    private CallbackRegistry() {
        this.callbacks = new CopyOnWriteArrayList<Callback>();
        this.ready = false;
        this.active = false;
    }

    public static CallbackRegistry getInstance() {
        if (null == instance) {
            synchronized (CallbackRegistry.class) {
                if (null == instance) {
                    instance = new CallbackRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * 展示缓存的推送，然后清空缓存
     */
    public void flushPending(Context context) {
        // With no context, or an alias that Utils.trimToEmptyNull flags, nothing is shown, but the
        // strings are still cleared so old values cannot reach a later flush.
        if(Utils.isEmpty(context) || Utils.trimToEmptyNull(this.alias)) {
            resetState();
            return;
        }
        PushNotifier.getInstance().showPush(context, alias, this.tag, this.ready);
        resetState();
    }

    public CallbackRegistry setReady(boolean ready) {
        this.ready = ready;
        return this;
    }

    public CallbackRegistry setActive(boolean active) {
        this.active = active;
        return this;
    }

    /**
     * 初始化ready为false
     */
    public void markNotReady() {
        this.setReady(false);
    }

    private void resetState() {
        clearStrings(true);
    }

    private void clearStrings(boolean canClear) {
        if(canClear) {
            this.alias = "";
            this.tag = "";
        }
    }

    /**
     * 注册push
     */
    public void register(Context context, String alias, String tag) {
        resetState();
        this.alias = alias;
        this.tag = tag;
        // Alias and tag are stored before this check, so flushPending still gets them when there
        // are no callbacks or no context.
        if(Utils.isEmpty(this.callbacks) || Utils.isEmpty(context)) return;
        for(Callback callback : callbacks) {
            if(Utils.isEmpty(callback)) continue;
            callback.onRegistered(context, alias);
        }
    }

    public void addCallback(Callback callback) {
        if(Utils.isEmpty(callback)) return;
        // Recreates the list if it has become null; null callbacks are ignored, and a callback
        // added twice is notified twice.
        if(null == this.callbacks) this.callbacks = new CopyOnWriteArrayList<Callback>();
        this.callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        if(Utils.isEmpty(this.callbacks) || Utils.isEmpty(callback)) return;
        // Removes only the first matching entry, so a callback added twice stays registered once.
        this.callbacks.remove(callback);
    }

    private void clearCallbacks() {
        if(Utils.isEmpty(this.callbacks)) return;
        this.callbacks.clear();
    }

    public String getAlias() {
        return this.alias;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isActive() {
        return active;
    }

    public static interface Callback {
        public void onRegistered(Context context, String alias);
    }

    /**
     * Gives subclasses a no-op onRegistered to extend.
     */
    public static abstract class CallbackAdapter implements Callback {
        @Override
        public void onRegistered(Context context, String alias) {

        }
    }

}
