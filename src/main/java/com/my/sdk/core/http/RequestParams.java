/*
 * Params subtype whose Builder builds RequestParams. The overrides of put(String, String) and
 * clear only narrow the return type, while the other put overloads still return Params.Builder.
 */
package com.my.sdk.core.http;

import java.util.Map;

/**
 * {@link Params} under the name the report client uses.
 */
public class RequestParams extends Params {

    private RequestParams(Map<String, String> values) {
        super(values);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder extends Params.Builder {
        @Override
        public Builder put(String key, String value) {
            super.put(key, value);
            return this;
        }

        @Override
        public Builder clear() {
            super.clear();
            return this;
        }

        @Override
        public RequestParams build() {
            // Passes the builder's live map; the Params constructor copies it, so the built object
            // stays fixed.
            return new RequestParams(values);
        }
    }
}
