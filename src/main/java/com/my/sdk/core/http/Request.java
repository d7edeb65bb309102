/*
 * Immutable description of one HTTP call, which Http.connect reads to open and configure the
 * connection. Subclasses supply any body; the base supplies none. Values are gathered in the
 * abstract Builder, whose defaults are 10-second connect and read timeouts, no proxy and no custom
 * TLS settings. The constructor copies them, so further builder calls leave a built Request
 * unchanged. tag, cacheKey and converter are only stored and returned.
 */
package com.my.sdk.core.http;

import java.net.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 一个请求: method, url, params, headers and connection settings.
 */
public abstract class Request {

    private final RequestMethod method;
    private final Url url;
    private final Params params;
    private final Map<String, String> headers;
    private final Proxy proxy;
    private final SSLSocketFactory sslSocketFactory;
    private final HostnameVerifier hostnameVerifier;
    private final int connectTimeout;
    private final int readTimeout;
    private final Object tag;
    private final String cacheKey;
    private final Object converter;

    protected Request(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        // A missing params value becomes an empty Params, so connect can call params().toQuery()
        // without a null check.
        this.params = builder.params == null ? Params.newBuilder().build() : builder.params;
        // Copied because the builder's headers method clears and refills its map, which would
        // otherwise change this request.
        this.headers = new LinkedHashMap<>(builder.headers);
        this.proxy = builder.proxy;
        this.sslSocketFactory = builder.sslSocketFactory;
        this.hostnameVerifier = builder.hostnameVerifier;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.tag = builder.tag;
        this.cacheKey = builder.cacheKey;
        this.converter = builder.converter;
    }

    public RequestMethod method() {
        return method;
    }

    public Url url() {
        return url;
    }

    public Params params() {
        return params;
    }

    /** @return the body to send, null when the request carries none */
    public RequestBody body() {
        // Always null here, so a body method on a subclass that does not override this sends its
        // params as a form; BodyRequest overrides it.
        return null;
    }

    public Map<String, String> headers() {
        // Returns the request's own map, so changes a caller makes to it show up in what connect
        // sends.
        return headers;
    }

    public Proxy proxy() {
        return proxy;
    }

    public SSLSocketFactory sslSocketFactory() {
        return sslSocketFactory;
    }

    public HostnameVerifier hostnameVerifier() {
        return hostnameVerifier;
    }

    public int connectTimeout() {
        // Milliseconds, passed unchanged to setConnectTimeout, where 0 means no limit.
        return connectTimeout;
    }

    public int readTimeout() {
        return readTimeout;
    }

    public Object tag() {
        return tag;
    }

    public String cacheKey() {
        return cacheKey;
    }

    public Object converter() {
        return converter;
    }

    public abstract static class Builder {
        private final RequestMethod method;
        private final Url url;
        private Params params;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private Proxy proxy;
        private SSLSocketFactory sslSocketFactory;
        private HostnameVerifier hostnameVerifier;
        /**
         * 10000 ms, so without a connectTimeout call the attempt gives up after 10 seconds;
         * readTimeout applies the same default to each read.
         */
        private int connectTimeout = 10000;
        private int readTimeout = 10000;
        private Object tag;
        private String cacheKey;
        private Object converter;

        protected Builder(Url url, RequestMethod method) {
            this.url = url;
            this.method = method;
        }

        public Builder params(Params params) {
            this.params = params;
            return this;
        }

        /**
         * Replaces all headers instead of adding to them; passing null clears them.
         */
        public Builder headers(Map<String, String> headers) {
            this.headers.clear();
            if (headers != null) this.headers.putAll(headers);
            return this;
        }

        public Builder proxy(Proxy proxy) {
            this.proxy = proxy;
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory factory) {
            this.sslSocketFactory = factory;
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            this.hostnameVerifier = verifier;
            return this;
        }

        public Builder connectTimeout(int millis) {
            this.connectTimeout = millis;
            return this;
        }

        public Builder readTimeout(int millis) {
            this.readTimeout = millis;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder cacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        public Builder converter(Object converter) {
            this.converter = converter;
            return this;
        }

        /**
         * Each subclass returns its own Request type from the state collected here.
         */
        public abstract Request build();
    }
}
