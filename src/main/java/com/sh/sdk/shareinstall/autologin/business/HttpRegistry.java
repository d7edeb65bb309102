/*
 * Process-wide holder of the ISupportHttp used by login code. registerHttp replaces any earlier
 * one, and isReady stays false until a non-null one is registered.
 */
package com.sh.sdk.shareinstall.autologin.business;

import com.sh.sdk.shareinstall.support.net.api.ISupportHttp;

/**
 * 一键登录使用的网络实现
 */
public class HttpRegistry {

    private static HttpRegistry instance;
    private ISupportHttp http;

    public static synchronized HttpRegistry getInstance() {
        if (instance == null) {
            instance = new HttpRegistry();
        }
        return instance;
    }

    public void registerHttp(ISupportHttp http) {
        this.http = http;
    }

    public ISupportHttp getHttp() {
        return http;
    }

    public boolean isReady() {
        return http != null;
    }
}
