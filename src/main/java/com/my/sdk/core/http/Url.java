/*
 * Turns a stored string into the address a request is sent to. Absolute strings pass through
 * unchanged, others are joined to the backend base, which is read from system properties on every
 * call, and any params are added as a query string.
 */
package com.my.sdk.core.http;

/**
 * A request URL. A path without a scheme is resolved against the backend base URL given by the
 * system property {@code megatron.backend} (the one place the push SDK's requests get their host).
 */
public class Url {

    public static final String BACKEND_PROPERTY = "megatron.backend";

    private final String value;

    private Url(String value) {
        this.value = value;
    }

    public static Url parse(String url) {
        return new Url(url == null ? "" : url);
    }

    /** @return the absolute URL to connect to, with the params appended as query when given */
    public String toUrlString(Params query) {
        String url = value;
        // Only an http or https prefix counts as absolute. With the property unset the base is
        // empty and the result stays relative, so "a/b" becomes "/a/b".
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            String base = System.getProperty(BACKEND_PROPERTY, "");
            // Stripping one trailing slash and adding one leading slash leaves exactly one
            // separator: base "B/" with "x" or with "/x" both give "B/x".
            if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
            url = base + (url.startsWith("/") ? url : "/" + url);
        }
        if (query != null && !query.isEmpty()) {
            // A URL that already has a query gets "&", so "p?a=1" becomes "p?a=1&" followed by
            // toQuery().
            url = url + (url.contains("?") ? "&" : "?") + query.toQuery();
        }
        return url;
    }

    @Override
    public String toString() {
        return value;
    }
}
