/*
 * Records a third-party push token and reports it to the server once the push config is available.
 * register stores the token as pending and waits for a PushConfigRegister onConfig callback, which
 * removes itself and calls refreshToken. refreshToken sends the token along with the
 * notification-enabled flag, package name, register info and app key. Without waiting for the
 * reply, it marks the token registered and notifies listeners; a true reply persists the token in
 * KeyValueStore. markFinished signals listeners without a token, and a listener added after either
 * event is answered at once instead of being stored.
 */
package com.my.sdk.stpush.common.inner.register;

import android.content.Context;

import com.my.sdk.core.http.client.callback.HttpCallback;
import com.my.sdk.core.http.simple.ResponseWrapper;
import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.inner.RegisterInfoProvider;
import com.my.sdk.stpush.common.util.AppUtils;
import com.my.sdk.stpush.common.util.KeyValueStore;
import com.my.sdk.stpush.support.utils.ManifestUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThirdTokenManager {

    private static ThirdTokenManager instance;
    private static final String TAG = "STLOG_StPushThirdTokenRegister ";
    private CopyOnWriteArrayList<TokenListener> listeners;
    /**
     * Set from pendingToken only when refreshToken sends it; reset empties both tokens.
     */
    private String thirdToken;
    private String pendingToken;
    private final AtomicBoolean registered;
    private final AtomicBoolean finished;

    private ThirdTokenManager() {
        listeners = new CopyOnWriteArrayList<>();
        thirdToken = "";
        pendingToken = "";
        registered = new AtomicBoolean(false);
        finished = new AtomicBoolean(false);
    }

    public static ThirdTokenManager getInstance() {
        if (instance == null) {
            synchronized (ThirdTokenManager.class) {
                if (instance == null) {
                    instance = new ThirdTokenManager();
                }
            }
        }
        return instance;
    }

    synchronized public void addListener(TokenListener listener) {
        if (ObjectUtils.isEmpty(listener)) {
            return;
        }
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        // registered is checked first, so a listener arriving after both events gets only the
        // token. These immediate callbacks run under this object's lock, and the listener is not
        // kept.
        if (registered.get()) {
            listener.onTokenReceived(thirdToken);
        } else if (finished.get()) {
            listener.onFinished();
        } else {
            // Only listeners added before either event are stored; they stay until removed or
            // cleared and get every later notification.
            listeners.add(listener);
        }
    }

    synchronized public void removeListener(final TokenListener listener) {
        if (ObjectUtils.isEmpty(listeners) || listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    synchronized public void clearListeners() {
        if (ObjectUtils.isEmpty(listeners)) {
            return;
        }
        listeners.clear();
    }

    public void register(final Context context, final int type, final String token) {
        // A null context, or a token that fails the trimToEmptyNull check, clears the tokens
        // through reset instead of registering.
        if (ObjectUtils.isEmpty(context) || ObjectUtils.trimToEmptyNull(token)) {
            reset(context);
            return;
        }
        pendingToken = token;
        LogUtils.e(TAG + "ThirdToken" + pendingToken);
        // The anonymous listener removes itself on its first onConfig, so one register call starts
        // at most one refresh through it; its other callbacks do nothing and leave it registered.
        PushConfigRegister.getInstance().addListener(new PushConfigRegister.RegisterListener() {
            @Override
            public void onConfig(PushConfig config) {
                removeSelf();
                refreshToken(context, type);
            }

            private void removeSelf() {
                PushConfigRegister.getInstance().removeListener(this);
            }

            @Override
            public void onReady() {
            }

            @Override
            public void onError(String message) {
            }

            @Override
            public void onReset() {
            }
        });
    }

    public void refreshToken(Context context, int type) {
        // refreshToken is public and can be called directly, so it checks again that a pending
        // token exists.
        if (ObjectUtils.isEmpty(context) || ObjectUtils.trimToEmptyNull(pendingToken)) {
            reset(context);
            return;
        }
        String data = RegisterInfoProvider.getInstance().getRegisterInfo(context);
        // With missing credentials it returns silently: nothing is sent, registered keeps its
        // value and no listener is called.
        if (AppUtils.isMissingAppCredentials(context)) {
            return;
        }
        String appKey = ManifestUtils.getMetaData(context, "STPUSH_APP_KEY");
        String pkg = context.getPackageName();
        // "1" when notifications are enabled for the app, otherwise "0".
        String switchValue = AppUtils.isNotificationEnabled(context) ? "1" : "0";
        PushApi.create().updatePushSwitch(switchValue, type, pendingToken, pkg, data, appKey, new HttpCallback<String, Boolean>() {
            @Override
            public void onSuccess(Boolean result, String message, ResponseWrapper<String, Exception> wrapper) {
                LogUtils.e(TAG + "refreshTokenResult " + message);
                if (result) {
                    KeyValueStore.setPushThirdToken(context, pendingToken);
                }
            }
        });
        // These steps run right after the request is issued, not in its callback, so listeners get
        // the token even if the server call later fails.
        registered.set(true);
        thirdToken = pendingToken;
        notifyTokenReceived();
    }

    public void markFinished() {
        // The flag is set before notifying, so a listener added during notification is answered
        // directly by addListener.
        finished.set(true);
        notifyFinished();
    }

    synchronized private void notifyTokenReceived() {
        for (TokenListener listener : listeners) {
            if (ObjectUtils.isEmpty(listener)) {
                continue;
            }
            listener.onTokenReceived(thirdToken);
        }
    }

    synchronized private void notifyFinished() {
        for (TokenListener listener : listeners) {
            if (ObjectUtils.isEmpty(listener)) {
                continue;
            }
            listener.onFinished();
        }
    }

    /**
     * With a context, only the tokens and the persisted value are cleared, and the registered and
     * finished flags keep their values; the flags are reset only when the context is null.
     */
    private void reset(Context context) {
        thirdToken = "";
        pendingToken = "";
        if (!ObjectUtils.isEmpty(context)){
            KeyValueStore.setPushThirdToken(context, thirdToken);
        } else {
            registered.set(false);
            finished.set(false);
        }

    }

    /**
     * Subclasses must implement onTokenReceived; onFinished is optional and does nothing by
     * default.
     */
    public static abstract class TokenListener {

        public void onFinished() {
        }

        public abstract void onTokenReceived(String token);
    }
}
