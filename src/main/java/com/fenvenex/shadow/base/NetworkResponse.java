/*
 * Holds one request's outcome. The first constructor records a received HTTP answer, and the
 * second records a failure with status -1. setResult later stores the parsed value in both result
 * and body.
 */
package com.fenvenex.shadow.base;

import com.solmevik.network.err.VAdError;

import java.util.Map;

/**
 * Answer of one request: the raw status, headers and bytes, the parsed result (also readable as
 * body) or the error.
 */
public class NetworkResponse<T> {
    public int statusCode;
    public byte[] data;
    public Map<String, String> headers;
    public long networkTimeMs;
    public T result;
    public T body;
    public VAdError error;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.networkTimeMs = networkTimeMs;
    }

    public NetworkResponse(VAdError error) {
        this.error = error;
        this.statusCode = -1;
    }

    public void setResult(T result) {
        this.result = result;
        this.body = result;
    }

    /**
     * True only for a 2xx status with no error. A response built from an error has status -1 and
     * never succeeds, and a 304, for example, does not succeed either.
     */
    public boolean isSuccess() {
        return error == null && statusCode >= 200 && statusCode < 300;
    }

    /**
     * Callers implement either onResponse/onErrorResponse or onSuccess/onError; the queue calls
     * onResponse and onErrorResponse.
     */
    public interface ResponseListener<T> {
        /**
         * These forwarding defaults let a listener override either naming pair. A listener that
         * overrides neither pair makes every callback a no-op.
         */
        default void onResponse(NetworkResponse<T> response) {
            onSuccess(response);
        }

        default void onErrorResponse(NetworkResponse<T> response) {
            onError(response);
        }

        default void onSuccess(NetworkResponse<T> response) {
        }

        default void onError(NetworkResponse<T> response) {
        }
    }
}
