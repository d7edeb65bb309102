/*
 * Immutable, ordered text parameters that Request carries and Http.connect sends either as form
 * text or through the URL. A mutable Builder collects the pairs and converts primitives to text.
 * build copies them into an unmodifiable map, so later Builder changes do not affect a built
 * Params. A repeated put of the same key replaces the value but keeps the key's first position.
 */
package com.my.sdk.core.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数: keys in the order they were put, values as text.
 */
public class Params {

    private final Map<String, String> values;

    protected Params(Map<String, String> values) {
        // The LinkedHashMap copy keeps insertion order and detaches the map from the builder, and
        // the wrapper rejects writes made through getValues.
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Map<String, String> getValues() {
        return values;
    }

    public String get(String key) {
        return values.get(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** @return the params as an url-encoded form, "a=1&b=2" */
    public String toQuery() {
        // Keys and values are URL-encoded as UTF-8 form text, so a space becomes "+" and "&"
        // becomes "%26"; an empty Params gives "".
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    @Override
    public String toString() {
        return values.toString();
    }

    public static class Builder {
        protected final Map<String, String> values = new LinkedHashMap<>();

        public Builder put(String key, String value) {
            // Null keys are ignored and null values are stored as "", so the map never holds null.
            if (key != null) values.put(key, value == null ? "" : value);
            return this;
        }

        public Builder put(String key, int value) {
            return put(key, String.valueOf(value));
        }

        public Builder put(String key, long value) {
            return put(key, String.valueOf(value));
        }

        public Builder put(String key, boolean value) {
            return put(key, String.valueOf(value));
        }

        public Builder put(String key, float value) {
            // Uses Java's float text form, e.g. 1.5f gives "1.5" and 1e10f gives "1.0E10".
            return put(key, String.valueOf(value));
        }

        public Builder put(String key, double value) {
            return put(key, String.valueOf(value));
        }

        public Builder put(String key, short value) {
            return put(key, String.valueOf(value));
        }

        public Builder putAll(Params params) {
            // Copies every pair of the other Params, overwriting keys already present.
            if (params != null) values.putAll(params.getValues());
            return this;
        }

        public Builder clear() {
            values.clear();
            return this;
        }

        public Params build() {
            return new Params(values);
        }
    }
}
