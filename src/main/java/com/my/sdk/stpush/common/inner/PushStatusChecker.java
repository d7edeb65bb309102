/*
 * Singleton that decides whether online socket push may run. It combines the server's PushSwitch,
 * set once it arrives, with the user's push switch from the key-value store. Until a server switch
 * is set, only the user's switch counts.
 */
package com.my.sdk.stpush.common.inner;

import android.content.Context;

import com.my.sdk.stpush.common.bean.PushSwitch;
import com.my.sdk.stpush.common.util.KeyValueStore;

/**
 * Whether online (socket) push may run: the user's push switch is on and the server did not
 * turn online push off.
 */
public class PushStatusChecker {

    private static final PushStatusChecker instance = new PushStatusChecker();
    /**
     * Volatile because the switch is written from a server callback and read from other threads.
     */
    private volatile PushSwitch serverSwitch;

    public static PushStatusChecker getInstance() {
        return instance;
    }

    public void setServerSwitch(PushSwitch pushSwitch) {
        this.serverSwitch = pushSwitch;
    }

    public boolean isAllowed(Context context) {
        if (context == null) return false;
        // Reads the volatile field once, so the null check and isOffOnline use the same instance.
        PushSwitch current = serverSwitch;
        // A server "off" overrides the user switch; a null server switch leaves the decision to
        // the user switch.
        if (current != null && current.isOffOnline()) return false;
        return KeyValueStore.isPushSwitchOn(context);
    }
}
