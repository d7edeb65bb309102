/*
 * Base class of request callbacks, with empty defaults so subclasses override only what they need.
 * Each SimpleResponse overload forwards to its ResponseWrapper twin by casting the response. As a
 * result, a subclass overriding the wrapper form still receives calls made with the simple form.
 * onError forwards to handleError rather than to an overload of its own name.
 */
package com.my.sdk.stpush.common.callback;

import com.my.sdk.core.http.simple.ResponseWrapper;
import com.my.sdk.core.http.simple.SimpleResponse;

/**
 * Callback of one request: on success the body comes to onResult and onResponse, on failure the
 * code and message come to onError. The {@link ResponseWrapper} forms receive what the
 * {@link SimpleResponse} forms are not overridden for.
 */
public abstract class SessionAwareCallback {

    public void onResult(Object result, SimpleResponse response) {
        // The cast passes null through, so a null response reaches the wrapper overload as null.
        onResult(result, (ResponseWrapper) response);
    }

    public void onResult(Object result, ResponseWrapper response) {
    }

    public void onResponse(SimpleResponse response, String body) {
        onResponse((ResponseWrapper) response, body);
    }

    public void onResponse(ResponseWrapper response, String body) {
    }

    public void onError(String code, String msg, SimpleResponse response, Exception e) {
        // Subclasses must override handleError, not an onError overload, to see failures from this
        // path.
        handleError(code, msg, response, e);
    }

    public void handleError(String code, String msg, ResponseWrapper response, Exception e) {
    }
}
