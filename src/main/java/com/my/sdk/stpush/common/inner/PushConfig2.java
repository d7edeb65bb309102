package com.my.sdk.stpush.common.inner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.my.sdk.stpush.common.util.AppUtils;
import com.my.sdk.stpush.common.util.KeyValueStore;

/**
 * Push runtime state: the app key and client id kept on the device, whether the SDK was
 * initialised, and the start of the push service.
 */
public class PushConfig2 {

    private static PushConfig2 instance;

    private Context context;
    private boolean initialized;

    private PushConfig2() {
    }

    public static PushConfig2 getInstance() {
        if (instance == null) {
            synchronized (PushConfig2.class) {
                if (instance == null) {
                    instance = new PushConfig2();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (context != null) this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getAppKey(Context context) {
        return KeyValueStore.getSetting(context, KeyValueStore.CACHED_APP_KEY);
    }

    public void saveAppKey(Context context, String appKey) {
        KeyValueStore.saveSetting(context, KeyValueStore.CACHED_APP_KEY, appKey);
    }

    public String getClientId(Context context) {
        return KeyValueStore.getSetting(context, KeyValueStore.CID);
    }

    public void saveClientId(Context context, String clientId) {
        KeyValueStore.saveSetting(context, KeyValueStore.CID, clientId);
    }

    /** @return true when the base config (qid) is to be kept on the device */
    public boolean shouldPersistConfig() {
        return initialized;
    }

    /** Starts the push service with the initialize action. */
    public void start() {
        if (context == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.initialize");
        AppUtils.updateConfigService(context, bundle);
    }

    /** Tells the push service the app came to the front again. */
    public void refresh(Context context) {
        Context c = context != null ? context : this.context;
        if (c == null) return;
        AppUtils.updateConfigService(c, MessageBundleFactory.createBundle());
    }

    public void onTopActivityResumed() {
        refresh(context);
    }

    public void onTopActivityDestroyed(Activity activity) {
    }
}
