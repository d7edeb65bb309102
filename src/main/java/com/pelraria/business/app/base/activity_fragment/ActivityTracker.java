/*
 * Tracks whether any activity of the app is started and reports each switch between foreground and
 * background. Registered once as the application's lifecycle callbacks, it counts started
 * activities in onActivityStarted and onActivityStopped, and compares the state derived from that
 * count with the last reported state in onActivityResumed and onActivityStopped. On a switch, each
 * live listener is called, then an AppEvent is dispatched on AppEventBus. It also keeps a weak
 * reference to the last resumed activity for getCurrentActivity. All of this state is static and
 * shared by every caller.
 */
package com.pelraria.business.app.base.activity_fragment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.gx.easttv.core.common.utils.ActivityUtils;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.lib.common.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>事件回调</p>
 * 帮助App有效监听到由前台转至后台, 或者是后台转至前台的事件<br/>
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities started and not yet stopped; a value above zero is what makes the app count as
     * foreground.
     */
    private static     int     startedCount;
    /**
     * Last reported states; both start false, so the first check reports whatever state it finds.
     */
    private static     boolean wasForeground;
    private static     boolean wasBackground;
    /**
     * Weakly held, so tracking the resumed activity does not keep it from being garbage-collected.
     */
    private static     WeakReference <Activity> currentActivity;
    private static     ActivityTracker          instance;
    /**
     * Slots are never removed: removeListener only empties a slot, and addListener refills the
     * first empty one.
     */
    private final static List <ListenerRef>     listeners         = new LinkedList <> ();

    /**
     * Notifies only on a change: with activities A and B, starting B (count 2) and stopping A
     * (count 1) stays foreground and notifies nothing, while stopping B (count 0) reports
     * background once.
     */
    private static void notifyStateChanged(Activity activity) {
        boolean isForeground = isAppForeground();
        boolean isBackground = !isForeground;

        if (!wasForeground && isForeground) {
            notifyForeground(activity);
        }

        if (!wasBackground && isBackground) {
            notifyBackground(activity);
        }
        wasForeground = isForeground;
        wasBackground = isBackground;
    }

    /**
     * Double-checked so callbacks are registered at most once; later calls do nothing, even with
     * another Application.
     */
    public static void register(Application application) {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                    application.registerActivityLifecycleCallbacks(instance);
                }
            }
        }
    }

    /**
     * Reuses the first slot whose listener was removed or collected, otherwise appends; there is
     * no duplicate check, so adding the same listener twice makes it notified twice.
     */
    public synchronized static void addListener(final ForegroundListener listener) {
        if (listener == null) {
            return;
        }

        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ListenerRef ref = listeners.get(i);
            if (!ref.hasListener()) { //这一步可以保证对于那些注册了没有被反注册的情况，帮他们清理掉指向， 如果允许多实例
                ref.setListener(listener);
                return;
            }
        }
        listeners.add(new ListenerRef(listener));

    }

    public static boolean isAppForeground() { //当前app有个Activity已经start时就影响AppBackground
        return startedCount > 0;
    }

    /**
     * Returns null if nothing was resumed yet, the activity was collected, or ActivityUtils
     * reports it finished.
     */
    public static Activity getCurrentActivity() {
        if (CommonUtils.isNull(currentActivity)) {
            return null;
        }
        Activity activity = currentActivity.get();
        if (CommonUtils.isNull(activity)) {
            return null;
        }
        boolean destroyed = ActivityUtils.isActivityFinished(activity);
        if (destroyed) {
            return null;
        }
        return activity;
    }

    /**
     * Holds the same class lock as addListener and removeListener, so the list cannot change from
     * another thread during the loop.
     */
    private synchronized static void notifyForeground(Activity activity) { //Thread safe
        for (ListenerRef ref : listeners) {
            ForegroundListener l = ref.getListener();
            if (l != null) {
                l.onForeground(activity);
            }
        }

        // Listeners run first, then bus subscribers get type 4 with data true for foreground.
        AppEvent event = new AppEvent();
        event.setType(4);
        event.setData(true);
        AppEventBus.getInstance().dispatch(event);

    }

    /**
     * Matches by identity and empties every slot holding this listener, leaving the slots for
     * reuse.
     */
    public synchronized static void removeListener(final ForegroundListener listener) { //线程安全
        if (listener == null) {
            return;
        }
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            ListenerRef ref = listeners.get(i);
            if (ref.getListener() == listener) {
                ref.clear();
            }
        }
    }

    private synchronized static void notifyBackground(Activity activity) {
        for (ListenerRef ref : listeners) {
            ForegroundListener l = ref.getListener();
            if (l != null) {
                l.onBackground(activity);
            }
        }

        // Same event type as notifyForeground, with data false for background.
        AppEvent event = new AppEvent();
        event.setType(4);
        event.setData(false);
        AppEventBus.getInstance().dispatch(event);

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The state check runs before the current activity is replaced, and the listeners receive
        // the resuming activity.
        notifyStateChanged(activity);
        // The reference is only rebuilt when a different activity resumes or the old one was
        // collected.
        if (currentActivity == null
            || currentActivity.get() == null
            || !currentActivity.get().equals(activity)) {
            currentActivity = new WeakReference <> (activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count goes down before the state is checked, so stopping the last started activity
        // reports background, unless it is only being recreated for a configuration change.
        startedCount--;
        if (!activity.isChangingConfigurations()) {
            notifyStateChanged(activity);
        }
    }

    public interface ForegroundListener {
        void onForeground(Activity activity);

        void onBackground(Activity activity);
    }

    /**
     * Mutable wrapper: clear() drops the reference entirely, setListener refills the slot, and
     * getListener returns null for both an empty and a collected listener.
     */
    static class ListenerRef {
        WeakReference <ForegroundListener> listener;

        ListenerRef(ForegroundListener listener) {
            super();
            this.listener = new WeakReference <> (listener);
        }

        void setListener(ForegroundListener listener) {
            this.listener = new WeakReference <> (listener);
        }

        boolean hasListener() {
            return listener != null && listener.get() != null;
        }

        void clear() {
            listener = null;
        }

        ForegroundListener getListener() {
            if (listener == null) {
                return null;
            }
            return listener.get();
        }
    }
}
