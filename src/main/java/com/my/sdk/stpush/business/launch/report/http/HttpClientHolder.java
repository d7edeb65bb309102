/*
 * Process-wide slot for the HttpExecutor that PushClient posts through. Until setRequester is
 * called, getRequester returns null and reports are skipped.
 */
package com.my.sdk.stpush.business.launch.report.http;

/**
 * Holds the report client's HTTP client.
 */
public class HttpClientHolder {

    private static final HttpClientHolder instance = new HttpClientHolder();
    private HttpExecutor<String> requester;

    public static HttpClientHolder getInstance() {
        return instance;
    }

    public void setRequester(HttpExecutor<String> requester) {
        this.requester = requester;
    }

    public HttpExecutor<String> getRequester() {
        return requester;
    }
}
