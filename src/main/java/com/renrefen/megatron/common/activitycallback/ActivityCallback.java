/*
 * Lifecycle hook base: subclasses must handle activity creation and named events; start and stop
 * default to doing nothing.
 */
package com.renrefen.megatron.common.activitycallback;

import android.app.Activity;

public abstract class ActivityCallback {

    public abstract void onActivityCreate(Activity activity);

    public void onActivityStart(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public abstract void onActivityEvent(Activity activity, String action, String from);
}
