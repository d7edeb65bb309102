/*
 * Keeps process-wide static references to the application and a context, plus an initialised flag,
 * all set and read through plain accessors.
 */
package com.pelraria.business;

import android.app.Application;
import android.content.Context;

public class AppContext {

    private static Context context;

    private static boolean initialized;

    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppContext.application = application;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static void setInitialized(boolean initialized) {
        AppContext.initialized = initialized;
    }

    /**
     * VersionInfo reads this lazily, so it must be set first.
     */
    public static Context getContext() {
        return context;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
