/*
 * Short entry points: get returns a GET Api and post a POST Api, both built by Http.
 */
package com.my.sdk.core.http;

/**
 * GET and POST entry of the report client, over {@link Http}.
 */
public class HttpRequests {

    public static Http.Api get(String url) {
        return Http.urlRequest(url);
    }

    public static Http.Api post(String url) {
        return Http.bodyRequest(url);
    }
}
