/*
 * Fetches a push switch setting from the server once per process and passes the result to
 * registered listeners. The first addListener call sets requested and starts requestPushSwitch;
 * later calls only register the listener. A listener added after ready is set also gets the stored
 * switch at once. The HTTP callback sets ready, stores the result and notifies every listener in
 * the list; on failure, or when the SDK context is missing, the listeners get onSwitchFailed
 * instead. Listeners stay in the list until removeListener is called.
 */
package com.my.sdk.stpush.common.inner.register;

import android.content.Context;

import com.my.sdk.core.http.client.callback.HttpCallback;
import com.my.sdk.core.http.simple.ResponseWrapper;
import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.bean.PushSwitch;
import com.my.sdk.stpush.global.StPushSdk;
import com.my.sdk.stpush.support.utils.ManifestUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushSwitchManager {

    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static PushSwitchManager instance;
    private CopyOnWriteArrayList<SwitchListener> listeners;
    /**
     * Starts as a default PushSwitch and is replaced only by a successful response, so a listener
     * notified after a failure receives this default.
     */
    private PushSwitch pushSwitch;
    /**
     * Set by the first addListener and never cleared, so the request runs at most once per
     * process.
     */
    private AtomicBoolean requested;
    private AtomicBoolean ready;

    private PushSwitchManager() {
        listeners = new CopyOnWriteArrayList<>();
        pushSwitch = new PushSwitch();
        requested = new AtomicBoolean(false);
        ready = new AtomicBoolean(false);
    }

    public static PushSwitchManager getInstance() {
        if (instance == null) {
            synchronized (PushSwitchManager.class) {
                if (instance == null) {
                    instance = new PushSwitchManager();
                }
            }
        }
        return instance;
    }

    public void addListener(SwitchListener listener) {
        if (ObjectUtils.isEmpty(listener)) {
            return;
        }
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        // A listener joining after the reply is served from the stored switch right away, and is
        // still added to the list, where it stays until removed.
        if (ready.get()) {
            notifyListener(listener);
        }
        listeners.add(listener);
        if (requested.get()) {
            return;
        }
        // Set before requesting so that later addListener calls return at the check above.
        requested.set(true);
        requestPushSwitch();
    }

    private void requestPushSwitch() {
        LogUtils.e("STLOG requestPushSwitch");
        // Without a context the app key cannot be read, so this counts as a failure, and ready is
        // set so later listeners are answered at once.
        Context context = StPushSdk.startServices().getContext();
        if (ObjectUtils.isEmpty(context)) {
            ready.set(true);
            notifyListenersFailed();
            return;
        }
        String appKey = ManifestUtils.getMetaData(context, "STPUSH_APP_KEY");
        PushApi.create().requestPushSwitch(appKey, new HttpCallback<String, PushSwitch>() {

            @Override
            public void onSuccess(PushSwitch result, String requestId, ResponseWrapper<String, Exception> wrapper) {
                ready.set(true);
                pushSwitch = result;
                notifySwitchUpdated();
            }

            @Override
            public void onFailure(String code, String msg, ResponseWrapper<String, Exception> wrapper, Exception e) {
                ready.set(true);
                notifyListenersFailed();
            }
        });
    }

    private void notifyListenersFailed() {
        if (ObjectUtils.isEmpty(listeners)) {
            return;
        }
        for (SwitchListener listener : listeners) {
            if (ObjectUtils.isEmpty(listener)) {
                continue;
            }
            listener.onSwitchFailed();
        }
    }

    private void notifySwitchUpdated() {
        if (ObjectUtils.isEmpty(listeners)) {
            return;
        }
        for (SwitchListener listener : listeners) {
            notifyListener(listener);
        }
    }

    /**
     * Any exception thrown while removing the listener is swallowed.
     */
    synchronized public void removeListener(SwitchListener listener) {
        if (ObjectUtils.isEmpty(listeners) || listener == null) {
            return;
        }
        try {
            listeners.remove(listener);
        } catch (Exception e) {
        }
    }

    private void notifyListener(SwitchListener listener) {
        if (ObjectUtils.isEmpty(listener)) {
            return;
        }
        listener.onSwitchReceived(pushSwitch);
    }

    public interface SwitchListener {

        public void onSwitchFailed();

        public void onSwitchReceived(PushSwitch pushSwitch);
    }
}
