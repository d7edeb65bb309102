/*
 * Fixes the setup order of SDK screens in onCreate: the layout is set first so initData, initView
 * and initListener can all find views, and listeners come last, after data and views exist.
 * Subclasses supply the four hooks, and findViewOfActivity just forwards to findViewById.
 */
package com.my.sdk.stpush.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the push SDK's screens: sets the layout, then finds the views, fills them and sets the
 * listeners.
 */
public abstract class StPushBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initData(savedInstanceState);
        initView(savedInstanceState);
        initListener();
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initListener();

    protected View findViewOfActivity(int id) {
        return findViewById(id);
    }
}
