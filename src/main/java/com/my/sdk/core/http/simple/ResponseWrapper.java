/*
 * Holder of a finished call's status code, headers, and either the parsed result or the error; the
 * fields never change after construction.
 */
package com.my.sdk.core.http.simple;

import java.util.Map;

/**
 * A finished request: the status code and headers, with the succeeded value or the failure.
 */
public class ResponseWrapper<S, F> {

    private final int code;
    private final Map<String, String> headers;
    private final S succeed;
    private final F failed;

    public ResponseWrapper(int code, Map<String, String> headers, S succeed, F failed) {
        this.code = code;
        this.headers = headers;
        this.succeed = succeed;
        this.failed = failed;
    }

    public int code() {
        return code;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public boolean isSucceed() {
        // Needs both no failure and a 2xx code. A 204 with no failure is true; a 200 with a
        // failure, or a 304 without one, is false.
        return failed == null && code >= 200 && code < 300;
    }

    public S succeed() {
        return succeed;
    }

    public F failed() {
        return failed;
    }
}
