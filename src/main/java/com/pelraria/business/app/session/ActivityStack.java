package com.pelraria.business.app.session;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 已创建、未销毁的 Activity 栈（弱引用），栈顶为最后创建的
 */
public class ActivityStack {

    private static final List<WeakReference<Activity>> STACK = new ArrayList<>();

    private ActivityStack() {
    }

    public static synchronized void push(Activity activity) {
        if (activity == null) {
            return;
        }
        remove(activity);
        STACK.add(new WeakReference<>(activity));
    }

    public static synchronized void remove(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = STACK.iterator();
        while (iterator.hasNext()) {
            Activity item = iterator.next().get();
            if (item == null || item == activity) {
                iterator.remove();
            }
        }
    }

    /**
     * @return 栈顶未结束的 Activity，没有时为 null
     */
    public static synchronized Activity getTopActivity() {
        for (int i = STACK.size() - 1; i >= 0; i--) {
            Activity activity = STACK.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public static synchronized int size() {
        remove(null);
        return STACK.size();
    }
}
