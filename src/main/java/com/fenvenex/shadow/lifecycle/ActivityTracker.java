/*
 * Registers one static ActivityLifecycleCallbacks on the application and fans each event out to
 * three lists. Observers get every event. LifecycleCallbacks get only resume and pause.
 * ActivityListeners get foreground and background, worked out from a count of started activities.
 * The tracker also keeps a weak reference to the activity that was last created or resumed. All
 * state is static, so there is one tracker per process. The copy-on-write lists let code add or
 * remove entries during a dispatch without disturbing the loop in progress.
 */
package com.fenvenex.shadow.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenvenex.shadow.base.ActivityListener;
import com.fenvenex.shadow.base.ActivityObserver;
import com.fenvenex.shadow.base.LifecycleCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities for the SDK: the top one, whether the app is in the foreground,
 * and hands the lifecycle on to the observers registered here.
 */
public class ActivityTracker {

    /**
     * Told when the app comes to the foreground or goes to the background.
     */
    public interface ForegroundListener extends ActivityListener {
    }

    private static final List<ActivityObserver> observers = new CopyOnWriteArrayList<>();
    private static final List<LifecycleCallback> callbacks = new CopyOnWriteArrayList<>();
    private static final List<ActivityListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * A weak reference, so the tracker never keeps an activity alive. get() returns null before
     * the first creation or after the top activity is destroyed.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);
    /**
     * Counts started activities that have not yet stopped. It is only touched by the lifecycle
     * callbacks on the main thread.
     */
    private static int startedCount;
    private static Application registeredApp;

    private static final Application.ActivityLifecycleCallbacks dispatcher = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            topActivity = new WeakReference<>(activity);
            for (ActivityObserver o : observers) {
                o.onActivityCreated(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            // Only the change from 0 to 1 means the app came to the foreground. With A started (1,
            // foreground fires) then B started (2), nothing more fires. Listeners hear of the
            // change before the observers get the start.
            if (startedCount == 1) {
                for (ActivityListener l : listeners) {
                    l.onForeground(activity);
                }
            }
            for (ActivityObserver o : observers) {
                o.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = new WeakReference<>(activity);
            for (ActivityObserver o : observers) {
                o.onActivityResumed(activity);
            }
            for (LifecycleCallback c : callbacks) {
                c.onResume(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            for (ActivityObserver o : observers) {
                o.onActivityPaused(activity);
            }
            for (LifecycleCallback c : callbacks) {
                c.onPause(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The count is clamped at zero. A stop without a matching start, such as for an
            // activity already started before registration, still yields 0 and fires the
            // background event.
            startedCount = Math.max(0, startedCount - 1);
            if (startedCount == 0) {
                for (ActivityListener l : listeners) {
                    l.onBackground(activity);
                }
            }
            for (ActivityObserver o : observers) {
                o.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            for (ActivityObserver o : observers) {
                o.onActivitySaveInstanceState(activity, outState);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // The reference is cleared only when the destroyed activity is the current top one.
            // Any other destroy leaves the top in place.
            if (topActivity.get() == activity) {
                topActivity = new WeakReference<>(null);
            }
            for (ActivityObserver o : observers) {
                o.onActivityDestroyed(activity);
            }
        }
    };

    /**
     * Starts tracking; a second call for the same application does nothing.
     */
    public static synchronized void register(Application application) {
        // The same application again does nothing. A different one first has the callbacks removed
        // from the old application, so the dispatcher is never registered on two apps at once.
        if (registeredApp == application) {
            return;
        }
        if (registeredApp != null) {
            registeredApp.unregisterActivityLifecycleCallbacks(dispatcher);
        }
        registeredApp = application;
        application.registerActivityLifecycleCallbacks(dispatcher);
    }

    public static void register(ActivityObserver observer) {
        // Null and duplicates, judged by equals, are ignored. The same rule holds for callbacks
        // and listeners below.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unregister(ActivityObserver observer) {
        observers.remove(observer);
    }

    public static void register(LifecycleCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void addListener(ActivityListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static boolean isForeground() {
        // True while at least one tracked activity is started and not yet stopped.
        return startedCount > 0;
    }

    public static Activity getTopActivity() {
        // May be null, as described for the weak reference above.
        return topActivity.get();
    }
}
