/*
 * A finished HTTP exchange as Http.connect builds it: the status code, the first value of each
 * header and the whole body decoded as text. isSuccessful accepts only 200 to 299, so redirects
 * and errors count as failures.
 */
package com.my.sdk.core.http;

import java.util.Map;

/**
 * What the server answered: status code, headers and body text.
 */
public class Response {

    private final int code;
    private final Map<String, String> headers;
    private final String body;

    public Response(int code, Map<String, String> headers, String body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public Map<String, String> headers() {
        return headers;
    }

    public String body() {
        return body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
