/*
 * Holds one process-wide context, preferring the application context of whatever is passed so an
 * activity is not kept; passing null clears it.
 */
package com.tordavex.sdk.util;

import android.content.Context;

/**
 * The application context the SDK was started with.
 */
public class AppContextHolder {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null : (context.getApplicationContext() == null ? context : context.getApplicationContext());
    }

    public static Context getContext() {
        return sContext;
    }
}
