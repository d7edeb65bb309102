/*
 * A settings object for the mediation layer, with no setters, filled only through the nested
 * Builder. The Builder collects values in matching fields, and build copies each one into a new
 * MediationConfig. Nothing is validated or defaulted: unset objects stay null and unset flags stay
 * false, so code reading the getters must handle null. Field names do not match their types:
 * cacheConfig holds a ChannelResolver, statConfig a BaseInfo and requestConfig a PresetParams, so
 * go by the type when wiring values.
 */
package com.fenvenex.shadow.mediation;

import android.app.Application;

import com.fenvenex.shadow.base.BaseInfo;
import com.fenvenex.shadow.base.ImageLoader;
import com.fenvenex.shadow.base.Logger;
import com.fenvenex.shadow.base.AdConfig;
import com.fenvenex.shadow.base.PresetParams;
import com.fenvenex.shadow.mediation.api.ChannelResolver;

/**
 * The configuration of this SDK.<br>
 * Use {@link Builder} to create one.
 */
public class MediationConfig {
    /**
     * MediationManager.init passes the whole config to MediationFacade, and each getter returns
     * the stored reference unchanged.
     */
    private Application application;

    private AdConfig adConfig;

    private PresetParams requestConfig;

    private BaseInfo statConfig;

    /**
     * Holds the ChannelResolver given to setCacheConfig, despite the field name.
     */
    private ChannelResolver cacheConfig;

    private boolean debugEnabled;

    private ImageLoader imageLoader;

    private Logger logger;

    private boolean testMode;

    /**
     * Private, so Builder.build is the only way to get an instance.
     */
    private MediationConfig() {
    }

    public Application getApplication() {
        return application;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public PresetParams getRequestConfig() {
        return requestConfig;
    }

    public BaseInfo getStatConfig() {
        return statConfig;
    }

    public ChannelResolver getCacheConfig() {
        return cacheConfig;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public Logger getLogger() {
        return logger;
    }

    public boolean isTestMode() {
        return testMode;
    }

    /**
     * Builder to create {@link MediationConfig}.
     */
    public static class Builder {
        /**
         * Each field mirrors one in MediationConfig and keeps its Java default, null or false,
         * until its setter runs.
         */
        private Application application;

        private AdConfig adConfig;

        private PresetParams requestConfig;

        private BaseInfo statConfig;

        private ChannelResolver cacheConfig;

        private ImageLoader imageLoader;

        private Logger logger;

        private boolean debugEnabled;

        private boolean testMode;

        /**
         * Set the application.
         */
        public Builder setApplication(Application application) {
            // Each setter returns the builder so calls can chain. Calling a setter twice keeps the
            // last value, and null is accepted without a check.
            this.application = application;
            return this;
        }

        /**
         * Set the ad configuration.
         */
        public Builder setAdConfig(AdConfig adConfig) {
            this.adConfig = adConfig;
            return this;
        }

        /**
         * Set the request configuration.
         */
        public Builder setRequestConfig(PresetParams requestConfig) {
            this.requestConfig = requestConfig;
            return this;
        }

        /**
         * Set the basic info configuration.
         */
        public Builder setStatConfig(BaseInfo statConfig) {
            this.statConfig = statConfig;
            return this;
        }

        /**
         * Set the resolver that creates a player for a position and an ad type.
         */
        public Builder setCacheConfig(ChannelResolver cacheConfig) {
            this.cacheConfig = cacheConfig;
            return this;
        }

        /**
         * If use test mode.
         */
        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        /**
         * Set the {@link ImageLoader} to load image.
         */
        public Builder setImageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        /**
         * Set the {@link Logger}.
         */
        public Builder setLogger(Logger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * Open debug mode.
         */
        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        /**
         * Create the customized {@link MediationConfig}.
         */
        public MediationConfig build() {
            // Each call makes a new config, so one Builder can build several, and later setter
            // calls do not change configs already built. The referenced objects themselves are
            // shared between the builder and every config, not copied.
            MediationConfig config = new MediationConfig();
            config.application = this.application;
            config.adConfig = this.adConfig;
            config.requestConfig = this.requestConfig;
            config.statConfig = this.statConfig;
            config.cacheConfig = this.cacheConfig;
            config.debugEnabled = this.debugEnabled;
            config.imageLoader = this.imageLoader;
            config.logger = this.logger;
            config.testMode = this.testMode;
            return config;
        }
    }

}
