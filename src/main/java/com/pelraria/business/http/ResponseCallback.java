/*
 * Receives the body text on success or an error message on failure.
 */
package com.pelraria.business.http;

/**
 * 网络请求结果回调，在主线程回调
 */
public interface ResponseCallback {
    void onSuccess(String response);

    void onFailure(String errorMsg);
}
