/*
 * Registers one Application activity-lifecycle callback per process. Its only work is to call
 * AppUtils.updateConfigService with a fresh message bundle each time any activity resumes.
 * register is guarded by the registered flag and this object's lock, can be limited to the main
 * process, and replaces any callback left from before. Failures are logged and leave the flag
 * clear, so a later call can retry.
 */
package com.my.sdk.stpush.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.stpush.common.inner.MessageBundleFactory;
import com.my.sdk.stpush.common.util.AppUtils;
import com.my.sdk.stpush.support.utils.PLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class ActivityLifecycleMonitor {

    private static final String TAG = "a";
    private static ActivityLifecycleMonitor instance;
    /**
     * Set only after the callback is registered successfully, and never cleared.
     */
    private final AtomicBoolean registered;
    private Application.ActivityLifecycleCallbacks callbacks;

    private ActivityLifecycleMonitor() {
        registered = new AtomicBoolean(false);
    }

    public static ActivityLifecycleMonitor getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleMonitor.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleMonitor();
                }
            }
        }
        return instance;
    }

    synchronized public void register(final Context context, boolean adaptApiLevel) {
        if (ObjectUtils.isEmpty(context) || registered.get()) {
            return;
        }
        // With adaptApiLevel true, processes other than the main one never register.
        if (adaptApiLevel && !AppUtils.isAppMainProcess(context)) {
            return;
        }
        try {
            // If the application context is not an Application, the cast throws
            // ClassCastException, which is caught and logged below.
            Application app = (Application) context.getApplicationContext();
            if (ObjectUtils.isEmpty(app)) {
                return;
            }
            // Drops a callback held from an earlier attempt, so at most one instance from this
            // class stays registered.
            unregister(app);
            callbacks = createCallbacks(app);
            app.registerActivityLifecycleCallbacks(callbacks);
            registered.set(true);
        } catch (Exception e) {
            PLogger.e(TAG, e.toString());
        }
    }

    synchronized private void unregister(Application app) {
        if (ObjectUtils.isEmpty(app)) {
            return;
        }
        if (!ObjectUtils.isEmpty(callbacks)) {
            app.unregisterActivityLifecycleCallbacks(callbacks);
        }
        callbacks = null;
    }

    synchronized private Application.ActivityLifecycleCallbacks createCallbacks(final Application app) {
        return new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                PLogger.e(TAG, "onActivityResumed>>" + activity.getClass().getName());
                // Runs on every resume of every activity in the app, including a return from the
                // background.
                AppUtils.updateConfigService(app, MessageBundleFactory.createBundle());
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
    }
}
