/*
 * Single asynchronous form-POST operation; the result arrives through the listener, not a return
 * value.
 */
package com.sh.sdk.shareinstall.support.net.api;

import java.util.Map;

/**
 * SDK 的网络实现
 */
public interface ISupportHttp {

    void post(String url, Map<String, String> params, SupportHttpResultListener<String> listener, boolean isEncrypt);
}
