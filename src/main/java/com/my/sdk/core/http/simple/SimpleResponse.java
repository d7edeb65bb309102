/*
 * Subtype of ResponseWrapper with no added state; it is the type the HttpCallback SimpleResponse
 * hooks take.
 */
package com.my.sdk.core.http.simple;

import java.util.Map;

/**
 * The response the simple request API hands its callbacks; the same as {@link ResponseWrapper}.
 */
public class SimpleResponse<S, F> extends ResponseWrapper<S, F> {

    public SimpleResponse(int code, Map<String, String> headers, S succeed, F failed) {
        super(code, headers, succeed, failed);
    }
}
