/*
 * Base for the logic that a push Service delegates to. Start and start-command handling are left
 * to subclasses, binding returns null and destroy does nothing unless overridden.
 */
package com.my.sdk.stpush.business;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * What the push service runs: started once, then handed each start command.
 */
public abstract class PushCore {

    public abstract void start(Service service, Intent intent);

    public abstract int onServiceStartCommand(Context context, Intent intent, int flags, int startId);

    public IBinder onServiceBind(Context context, Intent intent) {
        return null;
    }

    public void onServiceDestroy() {
    }
}
