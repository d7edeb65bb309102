/*
 * Singleton that returns the stored client id through PushConfig2 for a given context.
 */
package com.my.sdk.stpush.common.inner;

import android.content.Context;

/**
 * The client id the device is registered with.
 */
public class RegisterInfoProvider {

    private static final RegisterInfoProvider instance = new RegisterInfoProvider();

    public static RegisterInfoProvider getInstance() {
        return instance;
    }

    public String getRegisterInfo(Context context) {
        // A null context yields "" rather than null; otherwise the result is whatever PushConfig2
        // returns.
        return context == null ? "" : PushConfig2.getInstance().getClientId(context);
    }
}
