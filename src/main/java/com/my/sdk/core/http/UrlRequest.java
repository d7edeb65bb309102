/*
 * Request type whose params go in the query string; its builder only narrows the base builder's
 * return types so that a chain of calls ends in a UrlRequest.
 */
package com.my.sdk.core.http;

/**
 * A request whose params go in the URL's query.
 */
public class UrlRequest extends Request {

    private UrlRequest(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder(Url url, RequestMethod method) {
        return new Builder(url, method);
    }

    public static class Builder extends Request.Builder {
        private Builder(Url url, RequestMethod method) {
            super(url, method);
        }

        /**
         * Returning this as the subtype keeps chained calls on this builder, so build() below
         * still makes a UrlRequest.
         */
        @Override
        public Builder params(Params params) {
            super.params(params);
            return this;
        }

        @Override
        public UrlRequest build() {
            return new UrlRequest(this);
        }
    }
}
