/*
 * Queues materials and keeps an item tied to an activity only while that activity lives. The
 * constructor registers a lifecycle callback with ActivityTracker, and each destroyed activity
 * starts a sweep of the shared items list. Every queued item must implement AdSourceHost, or the
 * casts fail.
 */
package com.fenvenex.shadow.mediation.source;

import android.app.Activity;

import com.fenvenex.shadow.lifecycle.ActivityLifecycleCallback;
import com.fenvenex.shadow.lifecycle.ActivityTracker;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.api.Material;

import java.util.Iterator;

public class ActivityBoundQueue<T extends Material> extends MaterialQueue<T> {

    private ActivityLifecycleCallback activityCallback = new ActivityLifecycleCallback() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            super.onActivityDestroyed(activity);
            // The sweep runs under the queue lock, so it cannot interleave with offer or poll on
            // the same queue.
            removeStaleItems(activity);
        }
    };

    public ActivityBoundQueue(int capacity) {
        super(capacity);
        ActivityTracker.register(activityCallback);
    }

    @Override
    public synchronized T offer(T item) {
        AdSourceHost host = (AdSourceHost) item;
        if (host.isActivityBound()) {
            Activity activity = host.getActivity();
            // A bound item whose activity is null or no longer alive is not stored. The null
            // return matches an accepted item that caused no eviction, so callers cannot tell the
            // two apart.
            if (activity == null) return null;
            if (!SdkContext.getInstance().isActivityAlive(activity)) return null;
            return super.offer(item);
        } else {
            return super.offer(item);
        }
    }

    // Drops items bound to the destroyed activity or to any activity that is no longer alive.
    protected synchronized void removeStaleItems(Activity activity) {
        Iterator<T> iterator = items.iterator();
        while (iterator.hasNext()) {
            T item = iterator.next();
            AdSourceHost host = (AdSourceHost) item;
            // The sweep never removes unbound items, even when they are expired.
            if (host.isActivityBound()) {
                Activity activity2 = host.getActivity();
                if (activity2 == activity) {
                    iterator.remove();
                } else if (!SdkContext.getInstance().isActivityAlive(activity2)) {
                    iterator.remove();
                }
            }
        }
    }
}
