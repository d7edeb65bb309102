/*
 * Entry point whose init reads the app key from manifest meta-data, registers a common-parameter
 * cache under type "2", and then marks CloudConfigRegister ready. Calls must come in that order: a
 * listener registered with CloudConfigRegister before init runs gets onError. The cache reads the
 * key and context held by this singleton each time it is asked. Install params are always answered
 * with an empty string, posted to the main thread.
 */
package com.sh.sdk.shareinstall;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.support.CloudConfigRegister;
import com.sh.sdk.shareinstall.support.cache.LocalCacheManager;
import com.sh.sdk.shareinstall.support.cache.api.IBaseCache;

import java.util.HashMap;
import java.util.Map;

/**
 * ShareInstall SDK 入口：init 读取清单里的 SHARE_INSTALL_APPKEY，注册公共参数缓存，动态配置就绪。
 */
public class ShareInstall {

    public static final String APPKEY_META = "SHARE_INSTALL_APPKEY";

    /**
     * Created on first getInstance; the synchronized getter makes sure only one instance ever
     * exists.
     */
    private static ShareInstall instance;
    private Context context;
    /**
     * Starts empty so setAppKeyIfEmpty can tell whether the manifest supplied a key; it stays
     * empty when the meta-data entry is missing.
     */
    private String appKey = "";
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ShareInstall getInstance() {
        if (instance == null) {
            instance = new ShareInstall();
        }
        return instance;
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        // The application context is kept rather than the caller's, so an Activity passed in is
        // not retained by this long-lived singleton.
        this.context = context.getApplicationContext();
        try {
            ApplicationInfo info = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            // toString is used because Android parses a numeric meta-data value as a number, not a
            // String.
            Object key = info.metaData == null ? null : info.metaData.get(APPKEY_META);
            if (key != null) {
                appKey = key.toString();
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // The anonymous cache reads appKey when called, not when registered, so a later
        // setAppKeyIfEmpty is seen by it.
        LocalCacheManager.getInstance().registerCacheImpl("2", new IBaseCache() {
            @Override
            public Map<String, String> getCommonParamsMap() {
                Map<String, String> params = new HashMap<>();
                params.put("pkgname", ShareInstall.this.context.getPackageName());
                return params;
            }

            @Override
            public String getTrueImei(Context context) {
                return "";
            }

            @Override
            public String getAppKey(Context context) {
                return appKey;
            }
        });
        // Set only after the cache is registered, so listeners that are answered as ready can
        // already use it.
        CloudConfigRegister.getInstance().setReady(true);
    }

    public void setAppKeyIfEmpty(String appKey) {
        // Fills the key only when init found none; a null argument is ignored, and a key from the
        // manifest always wins.
        if (this.appKey.isEmpty() && appKey != null) {
            this.appKey = appKey;
        }
    }

    /**
     * 安装参数：分享链接带来的参数。这里没有分享链接的来源，回调空串。
     */
    public void getInstallParams(final AppGetInstallListener listener) {
        if (listener == null) {
            return;
        }
        // Posted even though the answer is fixed, so the listener always runs on the main thread
        // and never inside this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetInstallFinish("");
            }
        });
    }
}
