/*
 * Process-wide entry point that forwards log requests to the RequestDelegate the app installed
 * with setDelegate; until one is set, requests fail at once through the callback. The instance is
 * created lazily with double-checked locking on a volatile field.
 */
package com.pelraria.business.http;

import com.pelraria.business.http.delegate.RequestDelegate;

import java.util.Map;

/**
 * 基础库的请求入口：请求交给应用设置的 RequestDelegate 去发送
 */
public class ApiRouter {

    private static volatile ApiRouter instance;

    private RequestDelegate delegate;

    private ApiRouter() {
    }

    public static ApiRouter getInstance() {
        if (instance == null) {
            synchronized (ApiRouter.class) {
                if (instance == null) {
                    instance = new ApiRouter();
                }
            }
        }
        return instance;
    }

    public void setDelegate(RequestDelegate delegate) {
        this.delegate = delegate;
    }

    public RequestDelegate getDelegate() {
        return delegate;
    }

    /**
     * 发送日志类请求；没有设置 delegate 时直接回调失败
     */
    public void request(String url, Map<String, String> params, ResponseCallback callback) {
        // Read once into a local so a concurrent setDelegate cannot change it between the null
        // check and the call.
        RequestDelegate current = delegate;
        if (current == null) {
            if (callback != null) {
                callback.onFailure("request delegate not set");
            }
            return;
        }
        current.postGameLog(url, params, callback);
    }
}
