/*
 * Request interface that PushClient uses: get and post of a parameter map, and postBody for a raw
 * body with headers, each answering through an HttpCallback.
 */
package com.my.sdk.stpush.business.launch.report.http;

import java.util.Map;

/**
 * The HTTP client the report client sends through.
 */
public interface HttpExecutor<T> {

    void get(String url, Map<String, String> params, HttpCallback<T> callback);

    void post(String url, Map<String, String> params, HttpCallback<T> callback);

    void postBody(String url, String body, Map<String, String> headers, HttpCallback<T> callback);
}
