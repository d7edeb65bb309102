/*
 * Package-private singleton that lets the next queued message be shown only with a non-null
 * context and the stored push switch on.
 */
package com.my.sdk.stpush.common.inner;

import android.content.Context;

import com.my.sdk.stpush.common.util.KeyValueStore;

/**
 * Whether the next queued message may be shown now: only while the user's push switch is on
 * (otherwise messages wait in the queue).
 */
final class MsgDispatchChecker {

    private static final MsgDispatchChecker instance = new MsgDispatchChecker();

    static MsgDispatchChecker getInstance() {
        return instance;
    }

    boolean canDispatch(Context context) {
        // Reads the stored switch on every call, so turning it back on releases waiting messages
        // at the next check.
        return context != null && KeyValueStore.isPushSwitchOn(context);
    }
}
