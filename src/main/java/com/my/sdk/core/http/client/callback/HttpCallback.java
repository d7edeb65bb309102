/*
 * Base callback for API calls. Every hook is empty, so a subclass overrides only what it needs.
 */
package com.my.sdk.core.http.client.callback;

import com.my.sdk.core.http.simple.ResponseWrapper;
import com.my.sdk.core.http.simple.SimpleResponse;

/**
 * What an API call hands back: the parsed value (T) with the raw body, or the failure.
 * Callers override either the {@link SimpleResponse} or the {@link ResponseWrapper} form.
 */
public abstract class HttpCallback<S, T> {

    /**
     * Forwards to the ResponseWrapper form below; overriding this method without calling super
     * stops that forwarding.
     */
    public void onSuccess(T data, String origin, SimpleResponse<S, Exception> response) {
        onSuccess(data, origin, (ResponseWrapper<S, Exception>) response);
    }

    public void onSuccess(T data, String origin, ResponseWrapper<S, Exception> response) {
    }

    public void onResponse(SimpleResponse<S, Exception> response, String origin) {
    }

    /**
     * Errors reach onFailure the same way, because a SimpleResponse is a ResponseWrapper.
     */
    public void onError(String code, String msg, SimpleResponse<S, Exception> response, Exception e) {
        onFailure(code, msg, response, e);
    }

    public void onFailure(String code, String msg, ResponseWrapper<S, Exception> response, Exception e) {
    }
}
