/*
 * HTTP verbs; allowBody decides whether connect sends params in a body or passes them to the URL,
 * with DELETE counted as a body method.
 */
package com.my.sdk.core.http;

/**
 * HTTP 请求方法
 */
public enum RequestMethod {
    GET, POST, PUT, PATCH, DELETE, HEAD, OPTIONS, TRACE;

    /** @return true for the methods that send a body */
    public boolean allowBody() {
        return this == POST || this == PUT || this == PATCH || this == DELETE;
    }
}
