/*
 * Process-wide SDK entry point. startServices only creates or returns the single instance. init
 * checks its arguments and then passes the application context and config to
 * BaseBuilder.initialize.
 */
package com.my.sdk.stpush.global;

import android.content.Context;

import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.stpush.common.inner.BaseBuilder;

public final class StPushSdk extends BaseBuilder<StPushSdk> {

    private static StPushSdk instance;

    private StPushSdk() {
    }

    public static StPushSdk startServices() {
        if (instance == null) {
            synchronized (StPushSdk.class) {
                if (instance == null) {
                    instance = new StPushSdk();
                }
            }
        }
        return instance;
    }

    public void init(Context context, StPushConfig2 config) {
        if (ObjectUtils.isEmpty(context)) {
            // Both checks throw IllegalArgumentException instead of returning, so a bad call fails
            // at once and initialize is never reached.
            throw new IllegalArgumentException("context maybe null!!!");
        }
        if (ObjectUtils.isEmpty(config)) {
            throw new IllegalArgumentException("stPushSdkConfig maybe null!!!");
        }
        initialize(context.getApplicationContext(), config);
    }
}
