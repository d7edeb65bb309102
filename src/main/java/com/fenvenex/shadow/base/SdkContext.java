package com.fenvenex.shadow.base;

import android.app.Application;

import com.fenvenex.shadow.impl.ShadowContextImpl;

/**
 * Entry to the SDK's ShadowContext: init once, then getInstance (or get) anywhere.
 */
public final class SdkContext {

    private SdkContext() {
    }

    public static void init(Application application, PresetParams presetParams, BaseInfo baseInfo,
                            Logger urlConfig, boolean debugMode, AdConfig imageLoader, ImageLoader httpStack) {
        ShadowContextImpl.create(application, presetParams, baseInfo, urlConfig, debugMode,
                imageLoader, httpStack).initModules();
    }

    /**
     * Null until init has run.
     */
    public static ShadowContext getInstance() {
        return ShadowContextImpl.getInstance();
    }

    public static ShadowContext get() {
        return getInstance();
    }
}
