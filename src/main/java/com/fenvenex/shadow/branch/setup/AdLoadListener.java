/*
 * Success is ignored by default; a failure is logged as a warning with the platform and the
 * reason.
 */
package com.fenvenex.shadow.branch.setup;

import android.util.Log;

/**
 * Told whether a platform SDK could be set up.
 */
public class AdLoadListener {
    public void onInitSuccess(String platform) {
    }

    public void onInitFailed(String platform, String reason) {
        Log.w("AdLoadListener", platform + " not set up: " + reason);
    }
}
