/*
 * Tests FLAG_DEBUGGABLE in the app's ApplicationInfo; a null context returns false, so the check
 * is then not skipped.
 */
package com.my.sdk.stpush.business.report.check.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Whether the protocol check is skipped: in a debuggable build.
 */
public class EnvironmentChecker {

    public static boolean shouldSkipCheck(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
