/*
 * Adds a ContextProvider to XmConfig, set through Builder; the builder leaves appId at XmConfig's
 * empty default.
 */
package com.fenvenex.xm;

import com.fenvenex.shadow.branch.provider.ContextProvider;

/**
 * XM settings of the host app: its context provider answers the SDK's questions about the app.
 */
public class NetworkConfig extends XmConfig {
    private ContextProvider contextProvider;

    public ContextProvider getContextProvider() {
        return contextProvider;
    }

    public static class Builder {
        private final NetworkConfig config = new NetworkConfig();

        public Builder setContextProvider(ContextProvider contextProvider) {
            config.contextProvider = contextProvider;
            return this;
        }

        /**
         * Returns the same instance each time, so later setter calls change configs already built.
         */
        public NetworkConfig build() {
            return config;
        }
    }
}
