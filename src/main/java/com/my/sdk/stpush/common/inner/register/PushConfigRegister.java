/*
 * Runs the client registration sequence and reports its outcome to registered listeners. The first
 * addListener call starts a chain: fetch a server time ticket, wait for push switch data from
 * PushSwitchManager, then request a client id unless the switch says to skip registration, and
 * apply the returned client info to the shared PushConfig. Three flags coordinate the state:
 * started marks that the chain has begun, cidRequested marks that a registration round has ended,
 * and configReady marks that a valid config was obtained. Server time is stored together with the
 * elapsed-realtime clock value at the moment of saving, so the current server time can be worked
 * out later.
 */
package com.my.sdk.stpush.common.inner.register;

import android.content.Context;
import android.os.SystemClock;

import com.my.sdk.core.http.client.callback.HttpCallback;
import com.my.sdk.core.http.simple.SimpleResponse;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.core_framework.utils.EmptyUtils;
import com.my.sdk.core_framework.utils.lang.NumberUtils;
import com.my.sdk.stpush.business.notice.NoticeDispatcher;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.bean.PushSwitch;
import com.my.sdk.stpush.common.bean.Type;
import com.my.sdk.stpush.common.inner.PushConfig2;
import com.my.sdk.stpush.common.util.AppUtils;
import com.my.sdk.stpush.common.util.KeyValueStore;
import com.my.sdk.stpush.global.StPushSdk;
import com.my.sdk.stpush.support.utils.ManifestUtils;
import com.my.sdk.stpush.support.utils.StringUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PushConfigRegister {

    private static final String TAG = "STLOG_StPushConfigRegister ";
    /**
     * A copy-on-write list, so each notify loop iterates a snapshot, and a listener may add or
     * remove listeners during its own callback.
     */
    private CopyOnWriteArrayList<RegisterListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The single config object passed to every listener's onConfig. applyType overwrites its
     * fields and resets it when the data is invalid.
     */
    private PushConfig pushConfig = new PushConfig();
    private static PushConfigRegister instance = null;
    private final AtomicBoolean configReady = new AtomicBoolean(false);
    private final AtomicBoolean cidRequested = new AtomicBoolean(false);
    private final AtomicBoolean started = new AtomicBoolean(false);

    private PushConfigRegister() {
    }

    public static PushConfigRegister getInstance() {
        if (instance == null) {
            synchronized (PushConfigRegister.class) {
                if (instance == null) {
                    instance = new PushConfigRegister();
                }
            }
        }
        return instance;
    }

    /**
     * 添加推送监听器 - 并执行注册
     */
    public synchronized void addListener(RegisterListener listener) {
        if (EmptyUtils.isEmpty(listener)) return;
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<RegisterListener>();
        }
        // Later listeners do not start a second chain. If a valid, unexpired config exists, every
        // listener gets onReset and then onConfig at once. If a round already ended without one,
        // the chain is run again. If a round is still in progress, the new listener waits and is
        // notified along with the rest.
        if (started.get()) {
            listeners.add(listener);
            if (configReady.get() && !PushConfig.isExpired(pushConfig)) {
                notifyReset();
                notifyConfig();
                return;
                //如果已经拿到clientId&完成注册并且失效时间没过，新的推送方法无需检测一次重新推送
            }
            // getAndSet(false) ensures only one caller restarts the chain for each finished round.
            if (cidRequested.getAndSet(false)) {
                // 已经请求过CID，补充了监听后重新请求
                requestServerTs();
            }
            return;
        } else {
            started.set(true);
            listeners.add(listener);
            requestServerTs();
        }
    }

    private void requestServerTs() {
        fetchServerTs(new ResultCallback<String>() {
            @Override
            public void onSuccess(String ts) {
                LogUtils.e(TAG + "requestServerTs>>>onSuccess");
                // A failed ticket request does not stop registration; the switch check follows
                // either way.
                checkPushSwitch();
            }

            @Override
            public void onFailure() {
                LogUtils.e(TAG + "requestServerTs>>>onError");
                checkPushSwitch();
            }
        });
    }

    private void checkPushSwitch() {
        PushSwitchManager.getInstance().addListener(new PushSwitchManager.SwitchListener() {
            @Override
            public void onSwitchReceived(PushSwitch ps) {
                // The listener removes itself first, so it handles only one switch event.
                PushSwitchManager.getInstance().removeListener(this);
                // 没有开关数据或不跳过注册时，请求cid
                if (EmptyUtils.isEmpty(ps) || !ps.shouldSkipRegister()) {
                    requestCid();
                    return;
                }
                // When registration is skipped, the round is still marked finished, and listeners
                // receive pushConfig as it currently stands.
                cidRequested.set(true);
                notifyConfig();
            }

            @Override
            public void onSwitchFailed() {
                PushSwitchManager.getInstance().removeListener(this);
                requestCid();
            }
        });
    }

    /**
     * 请求cid
     */
    private void requestCid() {
        LogUtils.e(TAG + "requestCidStart");
        Context c = StPushSdk.startServices().getContext();
        if (EmptyUtils.isEmpty(c)) return;
        // The manifest app key is compared with the stored one. On a change, the stored key is
        // replaced, the stored client id is cleared, and an empty client id is sent, so an id
        // stored under the old key is not reused.
        String appKey = ManifestUtils.getMetaData(c, "STPUSH_APP_KEY");
        String knownAppKey = PushConfig2.getInstance().getAppKey(c);
        String clientId = StringUtils.equals(appKey, knownAppKey) ? PushConfig2.getInstance().getClientId(c) : "";
        if (!StringUtils.equals(appKey, knownAppKey)) {
            PushConfig2.getInstance().saveAppKey(c, appKey);
            PushConfig2.getInstance().saveClientId(c, "");
        }
        // When credentials are missing, the round is marked finished but no listener is notified.
        if (AppUtils.isMissingAppCredentials(c)) {
            cidRequested.set(true);
            return;
        }
        String packageName = c.getPackageName();
        PushApi.create().requestConfig(packageName, clientId, appKey, new HttpCallback<String, Type>() {
            @Override
            public void onSuccess(Type type, String msg, SimpleResponse<String, Exception> request) {
                LogUtils.e(TAG + "requestCid>>>onResponse msg " + msg);
                // Listeners get onReset before the outcome, on both success and error.
                notifyReset();
                applyType(type);
                cidRequested.set(true);
            }

            @Override
            public void onError(String code, String msg, SimpleResponse<String, Exception> request, Exception error) {
                LogUtils.e(TAG + "requestCid>>>onError msg " + msg + " code " + code);
                notifyReset();
                notifyError(msg);
                cidRequested.set(true);
            }
        });
    }

    /**
     * Decides the outcome from the client info. Null info reports an error, a blank client id
     * reports onReady, and a blank server time reports an error; otherwise the config is filled in
     * and checked.
     */
    private void applyType(Type type) {
        if (EmptyUtils.isEmpty(type)) {
            notifyError("config error finally!!!");
            return;
        }
        Context c = StPushSdk.startServices().getContext();
        if (EmptyUtils.isEmpty(c)) return;
        String clientId = type.getClientId();
        String serverTs = type.getServerTime();
        if (EmptyUtils.trimToEmptyNull(clientId)) {
            notifyReady();
            return;
        }
        if (EmptyUtils.trimToEmptyNull(serverTs)) {
            notifyError("");
            return;
        }
        pushConfig.setAppKey(ManifestUtils.getMetaData(c, "STPUSH_APP_KEY"));
        pushConfig.setAppSecret(ManifestUtils.getMetaData(c, "STPUSH_APP_SECRET"));
        pushConfig.setClientId(clientId);
        pushConfig.setServerTime(serverTs);
        // Incomplete and expired configs are both reset: incomplete ones end in onReady, expired
        // ones in onError. Only a complete, unexpired config sets configReady, saves the client id
        // and server time, and reaches onConfig.
        if (PushConfig.isIncomplete(pushConfig)) {
            PushConfig.reset(pushConfig);
            notifyReady();
        } else {
            if (PushConfig.isExpired(pushConfig)) {
                PushConfig.reset(pushConfig);
                notifyError("");
            } else {
                configReady.set(true);
                // 保存cid
                PushConfig2.getInstance().saveClientId(c, clientId);
                LogUtils.e(TAG + "requestCid>>>clientId " + clientId);
                NoticeDispatcher.sendActionNotice(c, clientId);
                saveServerTs(serverTs);
                notifyConfig();
            }
        }
    }

    private void saveServerTs(String serverTs) {
        Context c = StPushSdk.startServices().getContext();
        if (EmptyUtils.isEmpty(c)) return;
        if (EmptyUtils.trimToEmptyNull(serverTs)) return;
        // Pairs the server time with elapsedRealtime at the moment of saving, which
        // getCurrentServerTs uses to extrapolate the current time.
        KeyValueStore.putString(c, "com_my_sdk_stpush_time_url_time", serverTs);
        KeyValueStore.putString(c, "com_my_sdk_stpush_time_url_time_real", SystemClock.elapsedRealtime() + "");
    }

    /**
     * 时间
     * 精确到秒
     */
    public String getServerTimeSeconds() {
        // Divides by 1000, so the stored time is treated as milliseconds; a value of 1003500 gives
        // "1003".
        long time = NumberUtils.toLong(getCurrentServerTs());
        return (time / 1000) + "";
    }

    /**
     * 获取目前服务器时间
     */
    public String getCurrentServerTs() {
        Context c = StPushSdk.startServices().getContext();
        if (EmptyUtils.isEmpty(c)) return "";
        long st = NumberUtils.toLong(KeyValueStore.getString(c, "com_my_sdk_stpush_time_url_time"));
        long sc = NumberUtils.toLong(KeyValueStore.getString(c, "com_my_sdk_stpush_time_url_time_real"));
        // A negative server time or a non-positive saved clock value gives an empty string.
        if (st < 0 || sc <= 0) return "";
        // Adds the time elapsed since the save. A server time of 1000000 saved at elapsed 5000 and
        // read at elapsed 8000 gives 1003000.
        st = st + (SystemClock.elapsedRealtime() - sc);
        return st + "";
    }

    private synchronized void notifyConfig() {
        LogUtils.e("STLOG pushConfig = " + pushConfig);
        if (EmptyUtils.isEmpty(listeners)) return;
        Iterator<RegisterListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            RegisterListener l = iterator.next();
            if (EmptyUtils.isEmpty(l)) continue;
            l.onConfig(pushConfig);
        }
    }

    private synchronized void notifyError(String msg) {
        if (EmptyUtils.isEmpty(listeners)) return;
        Iterator<RegisterListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            RegisterListener l = iterator.next();
            if (EmptyUtils.isEmpty(l)) continue;
            l.onError(msg);
        }
    }

    private synchronized void notifyReady() {
        if (EmptyUtils.isEmpty(listeners)) return;
        Iterator<RegisterListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            RegisterListener l = iterator.next();
            if (EmptyUtils.isEmpty(l)) continue;
            l.onReady();
        }
    }

    private synchronized void notifyReset() {
        if (EmptyUtils.isEmpty(listeners)) return;
        Iterator<RegisterListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            RegisterListener l = iterator.next();
            if (EmptyUtils.isEmpty(l)) continue;
            l.onReset();
        }
    }


    /**
     * 移除对应监听
     */
    public synchronized void removeListener(RegisterListener l) {
        if (EmptyUtils.isEmpty(listeners)) {
            return;
        }
        if (l == null) {
            return;
        }
        listeners.remove(l);
    }

    /**
     * 清理监听
     */
    public synchronized void clearListeners() {
        if (EmptyUtils.isEmpty(listeners)) return;
        listeners.clear();
    }

    public synchronized void fetchServerTs(final ResultCallback<String> callback) {
        PushApi.create().requestPushTicket(new HttpCallback<String, String>() {
            @Override
            public void onSuccess(String result, String msg, SimpleResponse<String, Exception> request) {
                // A blank ticket is sent to onError, so the caller gets onFailure instead of
                // onSuccess.
                if (EmptyUtils.trimToEmptyNull(result)) {
                    onError("", "", request, null);
                    return;
                }
                // Saving here refreshes the stored server time on every ticket, before the
                // caller's callback runs.
                saveServerTs(result);
                if (EmptyUtils.isEmpty(callback)) return;
                callback.onSuccess(result);
            }

            @Override
            public void onError(String code, String msg, SimpleResponse<String, Exception> request, Exception error) {
                // HttpCallback's own onError runs before the failure is reported.
                super.onError(code, msg, request, error);
                if (EmptyUtils.isEmpty(callback)) return;
                callback.onFailure();
            }
        });
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T entry);

        public abstract void onFailure();
    }

    /**
     * Receives the outcome of each registration round: onConfig with a valid config, onReady when
     * no client id came back or the config was incomplete, onError on failure, and onReset before
     * a new result.
     */
    public abstract static class RegisterListener {
        public abstract void onConfig(PushConfig pushConfig);

        public abstract void onReset();

        public abstract void onReady();

        public abstract void onError(String errorMsg);
    }

    /**
     * Supplies an empty onReset, so subclasses need to implement only the other three callbacks.
     */
    public abstract static class EmptyRegisterListener extends RegisterListener {
        @Override
        public void onReset() {
        }
    }
}
