/*
 * A lazily made, process-wide singleton that holds the app context, the current config and one
 * XmAdLoader.
 */
package com.fenvenex.xm;

import android.content.Context;

import com.fenvenex.dsp.ad.AdHelper;

/**
 * Entry of the XM ad SDK: one per process, set up once with its config.
 */
public class XmAdSdk {
    /**
     * Volatile, so the double-checked creation below never hands out a half-built instance.
     */
    private static volatile XmAdSdk instance;

    private final Context context;
    private final XmAdLoader adLoader;
    private XmConfig config = new XmConfig();

    private XmAdSdk(Context context) {
        this.context = context.getApplicationContext();
        this.adLoader = new XmAdLoader(this);
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever they pass.
     */
    public static XmAdSdk getInstance(Context context) {
        if (instance == null) {
            synchronized (XmAdSdk.class) {
                if (instance == null) {
                    instance = new XmAdSdk(context);
                }
            }
        }
        return instance;
    }

    /**
     * A null config keeps the current one, which at first is an XmConfig with an empty app id;
     * AdHelper.init runs on every call.
     */
    public void init(XmConfig config) {
        if (config != null) {
            this.config = config;
        }
        AdHelper.init(context);
    }

    public Context getContext() {
        return context;
    }

    public XmConfig getConfig() {
        return config;
    }

    public XmAdLoader getAdLoader() {
        return adLoader;
    }
}
