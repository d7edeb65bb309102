/*
 * Request variant for body-carrying calls that keeps an optional explicit body. When no body is
 * set, Http.connect sends the params as a url-encoded form instead. Instances are made only
 * through the Builder that newBuilder returns.
 */
package com.my.sdk.core.http;

/**
 * A request whose params go in the body as a form, unless a body of its own is set.
 */
public class BodyRequest extends Request {

    private final RequestBody body;

    private BodyRequest(Builder builder) {
        super(builder);
        this.body = builder.body;
    }

    public static Builder newBuilder(Url url, RequestMethod method) {
        return new Builder(url, method);
    }

    /** @return the body set, null when the params are sent as a form */
    @Override
    public RequestBody body() {
        return body;
    }

    public static class Builder extends Request.Builder {
        private RequestBody body;

        private Builder(Url url, RequestMethod method) {
            super(url, method);
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        /**
         * Overridden only to narrow the return type, so a chain that calls params can still reach
         * body afterwards.
         */
        @Override
        public Builder params(Params params) {
            super.params(params);
            return this;
        }

        @Override
        public BodyRequest build() {
            return new BodyRequest(this);
        }
    }
}
