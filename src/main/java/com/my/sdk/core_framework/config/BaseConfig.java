/*
 * Base for each SDK's settings: the context, the app qid passed through an overridable hook, and a
 * debug flag, all set through chained setters.
 */
package com.my.sdk.core_framework.config;

import android.content.Context;

/**
 * An SDK's own configuration: its context, version and app qid (channel id).
 */
public abstract class BaseConfig {

    private Context context;
    private String appQid;
    private boolean debug;

    public BaseConfig init(Context context) {
        this.context = context;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public abstract String getSdkVersion();

    /** Sets the qid, as {@link #resolveAppQid} turns it into the one kept. */
    public BaseConfig setAppQid(String appQid) {
        // Resolution runs once, when the value is set, so getAppQid returns the stored result
        // without calling the hook again.
        this.appQid = resolveAppQid(appQid);
        return this;
    }

    /**
     * Hook for subclasses; here the value passes through unchanged, null included.
     */
    protected String resolveAppQid(String sdkAppQid) {
        return sdkAppQid;
    }

    public String getAppQid() {
        return appQid;
    }

    public BaseConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }
}
