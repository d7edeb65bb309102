/*
 * Lazily creates one process-wide WeChat IWXAPI for AppIdConfig.WX_APP_ID and registers the app id
 * when that instance is created.
 */
package com.pelraria.business.utils.wechat;

import android.content.Context;

import com.pelraria.business.app.account.config.AppIdConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信开放平台 IWXAPI（用 AppIdConfig.WX_APP_ID 创建并注册一次）
 */
public class WxApiManager {

    private static WxApiManager instance;

    private final IWXAPI api;

    private WxApiManager(Context context) {
        // Uses the application context so the singleton does not keep an Activity alive.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), AppIdConfig.WX_APP_ID, true);
        api.registerApp(AppIdConfig.WX_APP_ID);
    }

    /**
     * Synchronized so concurrent first calls create and register only one instance; only the first
     * call's context is used, and later contexts are ignored.
     */
    public static synchronized WxApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new WxApiManager(context);
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }
}
