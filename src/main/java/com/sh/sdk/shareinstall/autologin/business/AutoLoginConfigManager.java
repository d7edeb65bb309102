/*
 * Loads one AutoLoginConfig per process over HTTP and hands it to listeners registered through
 * addListener. The first addListener call, when no config is loaded and no load is in flight,
 * starts fetchConfig. fetchConfig signs the app key, posts it, parses the per-carrier ids, secrets
 * and expiry times from the reply, and reports back through a ConfigCallback. On success the
 * config is cached and mConfigLoaded is set, so later listeners get it at once. On failure both
 * flags are cleared so the next addListener retries. Listeners stay in the map until
 * removeListener, and each dispatch goes to every listener still registered.
 */
package com.sh.sdk.shareinstall.autologin.business;

import android.text.TextUtils;

import com.sh.sdk.shareinstall.autologin.bean.AutoLoginConfig;
import com.sh.sdk.shareinstall.autologin.business.callback.AutoLoginListener;
import com.sh.sdk.shareinstall.autologin.business.cache.CacheHelper;
import com.sh.sdk.shareinstall.autologin.business.http.HttpHelper;
import com.sh.sdk.shareinstall.autologin.business.util.SignHelper;
import com.sh.sdk.shareinstall.autologin.business.util.ValueUtil;
import com.sh.sdk.shareinstall.support.net.api.SupportHttpResultListener;

import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AutoLoginConfigManager {

    /**
     * Result channel for one fetch: onSuccess receives the parsed value, and onFailure carries no
     * reason.
     */
    public interface ConfigCallback<T> {
        void onSuccess(T config);
        void onFailure();
    }

    /**
     * Built lazily in getInstance; the constructor is private, so that is the only way to obtain
     * one.
     */
    private static AutoLoginConfigManager instance = null;

    /**
     * Keyed by keyOf(listener), so adding the same object twice fills one slot and removeListener
     * can find it again. The concurrent map's weakly consistent iterator lets a listener remove
     * itself from inside a callback during dispatch without breaking the loop.
     */
    private ConcurrentHashMap<String, AutoLoginListener> mListeners = new ConcurrentHashMap<String, AutoLoginListener>();

    private AutoLoginConfigManager() {
        // Starts with an empty config, and only a non-null fetch result replaces it, so mConfig is
        // never null.
        mConfig = new AutoLoginConfig();
    }

    /**
     * 单例模式获取实例
     */
    public static AutoLoginConfigManager getInstance() {
        // Checked outside the lock to skip synchronizing once the instance exists, and again
        // inside so that two threads that both pass the first check build only one instance.
        if (instance == null) {
            synchronized (AutoLoginConfigManager.class) {
                if (instance == null) {
                    instance = new AutoLoginConfigManager();
                }
            }
        }


        return instance;
    }


    /**
     * 获取key
     */
    private static <T> String keyOf(T command) {
        // For example, a listener of class a.B whose hashCode is 42 gives "a.B_42"; null gives "",
        // which callers treat as unusable.
        return command == null ? "" : command.getClass().getName() + "_" + command.hashCode();
    }

    /**
     * 发送配置数据
     */
    private void dispatchConfig(AutoLoginConfig config) {
        // Sends the same config to every registered listener. This includes listeners that already
        // received it, because addListener calls this again after loading.
        if (mListeners != null && !mListeners.isEmpty()) {
            for (ConcurrentHashMap.Entry<String, AutoLoginListener> listener : mListeners.entrySet()) {
                if (listener == null) {
                    continue;
                }
                dispatchConfigTo(listener.getValue(), config);
            }
        }
    }

    /**
     * 发送配置信息给listener
     */
    private void dispatchConfigTo(AutoLoginListener listener, AutoLoginConfig config) {
        // Delivers nothing once no listener remains registered, even for a listener passed in
        // directly.
        if ((mListeners == null || mListeners.isEmpty()) || listener == null) {
            return;
        }
        listener.onSuccess(config);
    }

    /**
     * 通知所有等待配置的请求：获取失败
     */
    private void notifyFailure() {
        // Failure reaches every listener currently registered, not only the one whose addListener
        // started the fetch.
        if (mListeners != null && !mListeners.isEmpty()) {
            for (ConcurrentHashMap.Entry<String, AutoLoginListener> listener : mListeners.entrySet()) {
                if (listener == null) {
                    continue;
                }

                failListener(listener.getValue());
            }
        }
    }


    private void fetchConfig(final ConfigCallback<AutoLoginConfig> callback) {
        // Without an app key no request is made, and the callback fails synchronously, still
        // inside addListener.
        String appKey = CacheHelper.getAppKey(null);
        if (TextUtils.isEmpty(appKey)) {
            failCallback(callback);
            return;
        }

        // A TreeMap iterates in key order (app_key, plant_from), so SignHelper.sign sees a fixed
        // order. The sign entry is put afterwards, so it is not part of its own input.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("app_key", appKey);
        params.put("plant_from", "1");
        params.put("sign", SignHelper.sign(params));

        HttpHelper.post("https://api.sdk-vendor.example/unifiedlogin/appinfo", params, new SupportHttpResultListener() {
            @Override
            public void onCallBackJsonData(Object jsonData) {
                // A null body becomes "", which makes the JSONObject constructor throw; the catch
                // below then turns it into failCallback.
                String json = "";

                if (jsonData != null) {
                    json = (String) jsonData;
                }

                parseResponse(json);
            }

            @Override
            public void onError(int resultCode, String resultMsg) {
                failCallback(callback);
            }

            public void parseResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 when "code" is absent, so a reply with no code still counts
                    // as success as long as it has a "data" object.
                    int returnCode = jsonObject.optInt("code");

                    if (0 != returnCode) {
                        failCallback(callback);
                        return;
                    }

                    JSONObject dataObg = jsonObject.optJSONObject("data");

                    if (dataObg == null) {
                        failCallback(callback);
                        return;
                    }

                    // Each of "move", "unicom" and "telecom" is optional. A missing block leaves
                    // those fields as a new AutoLoginConfig has them.
                    AutoLoginConfig config = new AutoLoginConfig();
                    JSONObject moveJsonObg = dataObg.optJSONObject("move");
                    if (moveJsonObg != null) {
                        config.setCmicAppId(moveJsonObg.optString("app_id"));
                        config.setCmicAppSecert(moveJsonObg.optString("app_secret"));
                        config.setCmicAppKey(moveJsonObg.optString("other_app_key"));
                        long mExpired = ValueUtil.parseMinutesToMillis(moveJsonObg.optString("expire"));

                        // Only a positive parsed expiry replaces the one the new config starts
                        // with.
                        if (mExpired > 0) {
                            config.setMobileExpiredTime(mExpired);
                        }
                    }

                    JSONObject unicomJsonObg = dataObg.optJSONObject("unicom");
                    if (unicomJsonObg != null) {
                        config.setUnicomAppId(unicomJsonObg.optString("app_id"));
                        config.setUnicomAppSecret(unicomJsonObg.optString("app_secret"));
                        long unicomExpired = ValueUtil.parseMinutesToMillis(unicomJsonObg.optString("expire"));

                        if (unicomExpired > 0) {
                            config.setUnicomExpiredTime(unicomExpired);
                        }
                    }

                    JSONObject telecomJsonObg = dataObg.optJSONObject("telecom");
                    if (telecomJsonObg != null) {
                        config.setCtAppId(telecomJsonObg.optString("app_id"));
                        config.setCtAppSecret(telecomJsonObg.optString("app_secret"));
                        long cExpired = ValueUtil.parseMinutesToMillis(telecomJsonObg.optString("expire"));

                        if (cExpired > 0) {
                            config.setTelecomExpiredTime(cExpired);
                        }
                    }


                    // Reached even when no carrier block was present, so success can carry a
                    // config with only default fields.
                    deliver(callback, config);
                } catch (Exception e) {
                    // Any parse error ends as a failure, not as an exception thrown into the HTTP
                    // layer.
                    e.printStackTrace();
                    failCallback(callback);
                }
            }
        }, true);
    }


    private static <T> void deliver(ConfigCallback<T> callback, T config) {
        if (callback == null) {
            return;
        }
        callback.onSuccess(config);
    }

    /**
     * Clearing both flags lets the next addListener start a new fetch instead of waiting on one
     * that has already ended.
     */
    private void resetFlags() {
        if (mConfigLoaded != null) {
            mConfigLoaded.set(false);
        }

        if (mLoading != null) {
            mLoading.set(false);
        }
    }

    /**
     * 加载失败的回调
     */
    private static void failCallback(ConfigCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onFailure();
    }

    /**
     * 给listener发送加载失败的回调
     */
    private void failListener(AutoLoginListener listener) {
        if (listener == null) {
            return;
        }

        listener.onFailure();
    }

    private AutoLoginConfig mConfig;
    /**
     * Once true, addListener delivers mConfig immediately and never fetches again unless
     * resetFlags runs.
     */
    private final AtomicBoolean mConfigLoaded = new AtomicBoolean(false);
    /**
     * True while a fetch is outstanding. It is not cleared on success, where mConfigLoaded takes
     * over.
     */
    private final AtomicBoolean mLoading = new AtomicBoolean(false);

    /**
     * 移除配置监听
     */
    public void removeListener(AutoLoginListener autoLoginListener) {
        if (mListeners == null || mListeners.isEmpty() || autoLoginListener == null) {
            return;
        }

        // Uses the same keyOf as addListener, so only an object with the same class and hashCode
        // is removed.
        String key = keyOf(autoLoginListener);

        if (TextUtils.isEmpty(key)) {
            return;
        }

        mListeners.remove(key);
    }


    /**
     * 添加配置监听
     */
    public void addListener(final AutoLoginListener autoLoginListener) {
        if (autoLoginListener == null) {
            return;
        }

        if (mListeners == null) {
            mListeners = new ConcurrentHashMap<String, AutoLoginListener>();
        }

        String key = keyOf(autoLoginListener);

        if (TextUtils.isEmpty(key)) {
            failListener(autoLoginListener);
            return;
        }

        // Registered before the state checks, so this listener is reached both by an immediate
        // dispatch and by a later fetch result.
        mListeners.put(key, autoLoginListener);

        if (mConfigLoaded.get()) {
            dispatchConfig(mConfig);
            return;
        }

        // A fetch already running will notify this listener when it ends, because the listener is
        // now in the map.
        if (mLoading.get()) {
            return;
        }

        // Set before fetchConfig, so a fetch that fails at once clears it again in resetFlags.
        mLoading.set(true);
        fetchConfig(new AutoLoginConfigManager.ConfigCallback<AutoLoginConfig>() {
            @Override
            public void onSuccess(AutoLoginConfig config) {
                // A null result takes the failure path, so the flags reset and listeners hear
                // onFailure.
                if (null == config) {
                    onFailure();
                    return;
                }

                // The flag is set before dispatch, so a listener that calls addListener again from
                // onSuccess gets the config at once instead of starting another fetch.
                mConfigLoaded.set(true);
                mConfig = config;
                dispatchConfig(mConfig);
            }

            @Override
            public void onFailure() {
                resetFlags();
                notifyFailure();
            }
        });
    }
}
