/*
 * Process-wide registry of activities kept in a stack and created lazily by getInstance. Adding
 * ignores null and repeats, and removing ignores null.
 */
package com.gx.easttv.core.common.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * <p>Activity 栈管理</p>
 */
public class ActivityStackManager {

    private static volatile ActivityStackManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityStackManager getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }
}
