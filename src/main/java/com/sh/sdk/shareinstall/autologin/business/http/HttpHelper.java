/*
 * Sends POST requests through the ISupportHttp found in HttpRegistry; with none registered the
 * listener gets error -1001 and no request is made.
 */
package com.sh.sdk.shareinstall.autologin.business.http;

import com.sh.sdk.shareinstall.autologin.business.HttpRegistry;
import com.sh.sdk.shareinstall.support.net.api.ISupportHttp;
import com.sh.sdk.shareinstall.support.net.api.SupportHttpResultListener;

import java.util.Map;

public class HttpHelper {

    /**
     * With a null listener the error is dropped.
     */
    private static void notifyNotConfigured(SupportHttpResultListener<String> listener) {
        if (listener != null) {
            listener.onError(-1001, "未设置Ihttp实现类");
        }
    }

    public static void post(String url, Map<String, String> params, SupportHttpResultListener<String> listener, boolean isEncrypt) {
        ISupportHttp http = HttpRegistry.getInstance().getHttp();
        if (http == null) {
            notifyNotConfigured(listener);
            return;
        }
        http.post(url, params, listener, isEncrypt);
    }
}
