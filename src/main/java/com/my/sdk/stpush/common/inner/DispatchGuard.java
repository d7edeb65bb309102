/*
 * Package-private singleton that allows delivery of messages to the app only when a context is
 * given and the stored push switch is on.
 */
package com.my.sdk.stpush.common.inner;

import android.content.Context;

import com.my.sdk.stpush.common.util.KeyValueStore;

/**
 * Whether messages may be handed to the app: only while the user's push switch is on.
 */
final class DispatchGuard {

    private static final DispatchGuard instance = new DispatchGuard();

    static DispatchGuard getInstance() {
        return instance;
    }

    boolean isAllowed(Context context) {
        // A null context refuses delivery without reading the store.
        return context != null && KeyValueStore.isPushSwitchOn(context);
    }
}
