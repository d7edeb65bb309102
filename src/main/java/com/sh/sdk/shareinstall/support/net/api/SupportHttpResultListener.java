/*
 * Receives either the response text or an error code and message for one request.
 */
package com.sh.sdk.shareinstall.support.net.api;

/**
 * 网络请求结果，在主线程回调
 */
public interface SupportHttpResultListener<T> {

    void onCallBackJsonData(T jsonData);

    void onError(int resultCode, String resultMsg);
}
