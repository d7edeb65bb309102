/*
 * Receives one request's result, or an error code and message.
 */
package com.my.sdk.stpush.business.launch.report.http;

/**
 * Outcome of one report request.
 */
public interface HttpCallback<T> {

    void onSuccess(T result);

    void onError(int code, String message);
}
