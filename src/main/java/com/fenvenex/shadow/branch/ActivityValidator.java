/*
 * An activity counts as alive when it is non-null and not finishing. isDestroyed is consulted only
 * on API 17 and up, where it exists.
 */
package com.fenvenex.shadow.branch;

import android.app.Activity;
import android.os.Build;

/**
 * Whether an activity can still show a dialog or an ad.
 */
public class ActivityValidator {
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing()
                && !(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }
}
