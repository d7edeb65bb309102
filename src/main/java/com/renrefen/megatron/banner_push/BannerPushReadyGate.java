/*
 * Holds listeners until a login-flow callback first finishes or succeeds, then notifies them;
 * listeners added after that point are notified at once. registerTracker creates and registers the
 * ActivityCallback on first use and returns its key for the login flow, so it must be called for
 * the gate ever to open. The ready flag and the listener list live in a singleton created on first
 * use.
 */
package com.renrefen.megatron.banner_push;

import android.app.Activity;

import com.renrefen.megatron.common.login.LoginCallbackManager;
import com.renrefen.megatron.common.login.callback.ActivityCallback;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * desc: 就绪后通知等待中的监听
 */
public class BannerPushReadyGate {

    private static BannerPushReadyGate instance;
    /**
     * Set once the lifecycle callback fires; nothing here resets it.
     */
    private AtomicBoolean ready = new AtomicBoolean(false);
    private ActivityCallback lifecycleListener;
    /**
     * A copy-on-write list, so notifyAllReady can iterate over it while listeners are added or
     * removed on other threads.
     */
    private CopyOnWriteArrayList<ReadyListener> pendingListeners
            = new CopyOnWriteArrayList<>();

    private BannerPushReadyGate() {
    }

    public static BannerPushReadyGate getInstance() {
        if (instance == null) {
            synchronized (BannerPushReadyGate.class) {
                if (instance == null) {
                    instance = new BannerPushReadyGate();
                }
            }
        }
        return instance;
    }

    /**
     * 全部就绪，通知现有监听
     */
    private void notifyAllReady() {
        if (CommonUtils.isCollectionEmpty(pendingListeners)) {
            return;
        }
        for (ReadyListener listener : pendingListeners) {
            notifyListener(listener);
        }
    }

    private void notifyListener(ReadyListener listener) {
        if (CommonUtils.isNull(listener)) {
            return;
        }
        listener.onReady();
    }

    public void addListener(ReadyListener listener) {
        if (CommonUtils.isNull(listener)) {
            return;
        }
        //已就绪，直接触发
        if (ready.get()) {
            // A listener added after the flag is set runs at once on the caller's thread and is
            // not stored.
            notifyListener(listener);
            return;
        }
        //未就绪，等就绪后再通知
        pendingListeners.add(listener);

    }

    /**
     * 注册就绪回调，返回回调对应的key
     */
    public String registerTracker() {
        // The callback is built and registered only once; later calls return the same key, which
        // is derived from that callback object.
        if (CommonUtils.isNull(lifecycleListener)) {
            lifecycleListener = new ActivityCallback() {
                @Override
                public void onFinish(Activity activity, String str, String str1) {
                    LoginCallbackManager.getInstance().unregisterCallback(this);
                    // onFinish opens the gate and notifies pending listeners, as onSuccess does.
                    ready.set(true);
                    notifyAllReady();
                }

                @Override
                public void onSuccess(Activity activity) {
                    LoginCallbackManager.getInstance().unregisterCallback(this);
                    //只执行一次
                    ready.set(true);
                    notifyAllReady();
                }

                @Override
                public void onError(Activity activity) {

                }
            };
            LoginCallbackManager.getInstance().registerCallback(lifecycleListener);
        }
        return LoginCallbackManager.getCallbackKey(lifecycleListener);
    }

    /**
     * 移除监听
     */
    public void removeListener(ReadyListener listener) {
        // Removing a listener that is not in the list changes nothing, and any exception from the
        // removal is ignored.
        if (CommonUtils.isCollectionEmpty(pendingListeners)) {
            return;
        }
        if (CommonUtils.isNull(listener)) {
            return;
        }
        try {
            pendingListeners.remove(listener);
        } catch (Exception ignored) {
        }
    }

    public interface ReadyListener {
        void onReady();
    }
}
