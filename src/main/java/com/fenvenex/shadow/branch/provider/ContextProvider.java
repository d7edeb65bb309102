/*
 * Both getters go through SdkContext.getInstance(), so they throw NullPointerException if called
 * before SdkContext.init.
 */
package com.fenvenex.shadow.branch.provider;

import android.content.Context;

import com.fenvenex.shadow.base.SdkContext;

/**
 * Answers the XM platform's questions about the host app.
 */
public class ContextProvider {
    public Context getContext() {
        return SdkContext.getInstance().getContext();
    }

    public String getUserAgent() {
        return SdkContext.getInstance().getPresetParams().getUserAgent();
    }
}
