/*
 * Immutable result of one stack call: status, headers, length and an unread body stream. Whoever
 * reads the stream owns it, and RequestQueue drains and closes it. For status 400 or above, the
 * stream is the connection's error stream, which may be null.
 */
package com.solmevik.network.core;

import java.io.InputStream;
import java.util.List;

/**
 * Status code, headers and body stream returned by an HttpStack.
 */
public final class HttpResponse {
    private final int statusCode;
    private final List<Header> headers;
    /**
     * Taken from HttpURLConnection.getContentLength, so it is -1 when the length is unknown.
     */
    private final int contentLength;
    private final InputStream content;

    public HttpResponse(int statusCode, List<Header> headers, int contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.contentLength = contentLength;
        this.content = content;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public int getContentLength() {
        return contentLength;
    }

    public InputStream getContent() {
        return content;
    }
}
