/*
 * Process-wide holder that creates one ServiceCore on the first init with a non-null context;
 * getPushCore returns null until then.
 */
package com.my.sdk.stpush.business;

import android.content.Context;

import com.my.sdk.stpush.common.inner.ServiceCore;

/**
 * Holds the push core of this process.
 */
final class PushCoreLoader {

    private static final PushCoreLoader instance = new PushCoreLoader();
    private PushCore pushCore;

    static PushCoreLoader getInstance() {
        return instance;
    }

    synchronized void init(Context context) {
        // Later init calls keep the existing core, so init can safely be called again.
        if (pushCore == null && context != null) {
            pushCore = new ServiceCore();
        }
    }

    synchronized PushCore getPushCore() {
        return pushCore;
    }
}
