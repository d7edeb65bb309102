/*
 * View-side MVP delegate holding the activity and view passed to attach; both getters return null
 * until attach has been called.
 */
package com.gx.easttv.core.common.infrastructure.expansion.mvp;

import android.app.Activity;

/**
 * <p>MVP 中 View 层的代理基类</p>
 * 持有所在的 Activity 与被代理的视图。
 */
public class BaseViewDelegate<T> {

    private Activity activity;
    private T view;

    public void attach(Activity activity, T view) {
        this.activity = activity;
        this.view = view;
    }

    public Activity getActivity() {
        return activity;
    }

    public T getView() {
        return view;
    }
}
