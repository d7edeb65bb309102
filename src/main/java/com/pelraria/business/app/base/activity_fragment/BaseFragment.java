/*
 * Base fragment that takes its layout from a @Layout annotation or from getLayoutId, inflates it
 * once into rootView, and then calls initViews, initListeners and initData in that order. It keeps
 * a destroyed flag and a shown flag up to date through lifecycle callbacks. lazyLoad runs a single
 * time, once the view exists and the user-visible hint is true, whichever of the two comes last.
 * The typed activity field is set in onCreateView.
 */
package com.pelraria.business.app.base.activity_fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gx.easttv.core.common.infrastructure.bijection._activity_fragment.BeamFragment;
import com.gx.easttv.core.common.utils.ActivityUtils;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.business.app.interfaces.Layout;
import com.pelraria.lib.common.systembar.StatusBarUtil;
import com.pelraria.lib.common.util.CommonUtils;

public abstract class BaseFragment<ME extends BaseActivity, P extends LoadHintDelegate> extends
        BeamFragment<P> {

    public View rootView;
    private Bundle savedInstanceState;
    /*
     * 外部Activity
     */
    protected ME activity;
    /**
     * Stays -1 until onCreateView resolves a layout.
     */
    private int layoutResId = -1;

    private boolean destroyed = false;
    private boolean pageShown = false;
    private boolean created = false;
    private BaseFragment currentFragment;
    /**
     * Never reset, so lazyLoad runs at most once for each fragment instance.
     */
    private volatile boolean lazyLoaded = false;

    public abstract void initViews();

    public abstract void initListeners();

    public abstract void initData();

    private void applyTheme() {
        if (isActivityUnavailable()) {
            return;
        }
        int themeId = getThemeId();
        // Both 0 and -1 mean no theme; getThemeId returns -1 by default.
        if (themeId == -1 || themeId == 0) {
            return;
        }
        activity.setTheme(themeId);
    }

    public void onPageInvisible() {
        pageShown = false;
    }

    public void onPageVisible(boolean fromBack) {
        pageShown = true;
    }

    /**
     * Returns false only for a null view, and skips setVisibility when the view already has the
     * requested visibility.
     */
    public boolean setViewVisibility(View view, int visibility) {
        if (CommonUtils.isNull(view)) {
            return false;
        }
        if (view.getVisibility() == visibility) {
            return true;
        }
        view.setVisibility(visibility);
        return true;
    }

    @Nullable
    public <T extends View> T findView(@IdRes int id) {
        // Returns null until onCreateView has inflated the root.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    /***
     * 首次对用户可见时调用一次
     */
    protected void lazyLoad() {
    }

    /**
     * Unlike findView, this method does not check rootView for null, and the cast is unchecked, so
     * a wrong type fails at the caller.
     */
    protected <T extends View> T findViewStrict(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * 调整状态栏高度
     */
    public int getStatusBarViewId() {
        return -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Unchecked cast: ME must match the type of the hosting activity.
        activity = (ME) getActivity();
        currentFragment = this;
        destroyed = false;
        created = true;
        this.savedInstanceState = savedInstanceState;
        try {
            Class<?> clazz = getClass();
            // The annotation takes precedence over getLayoutId; the exception thrown for a value
            // of -1 is caught below and only printed, so layoutResId keeps its earlier value.
            Layout layout = clazz.getAnnotation(Layout.class);
            if (layout == null) {
                layoutResId = getLayoutId();
            } else {
                if (layout.value() == -1) {
                    throw new Exception("请在您的Fragment的Class上注解：@Layout(你的layout资源id)");
                }
                layoutResId = layout.value();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // rootView survives view re-creation, so a later onCreateView reuses the inflated tree and
        // runs the three init methods on it again.
        if (rootView == null) {
            rootView = LayoutInflater.from(getActivity()).inflate(layoutResId, container, false);
        }
        int statusViewId = getStatusBarViewId();
        // When a view id is given, that view's height is set to the status bar height so the
        // content starts below the bar.
        if (statusViewId != 0 && statusViewId != -1) {
            View statusbar = rootView.findViewById(statusViewId);
            if (statusbar != null) {
                statusbar.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getActivity());
            }
        }
        initViews();
        initListeners();
        initData();
        // Handles the case where the hint became true before the view existed, as in a pager that
        // makes a page visible before creating it.
        tryLazyLoad();
        return rootView;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Also marks the fragment destroyed when only its view goes away, so isActivityUnavailable
        // returns true until the fragment is shown or resumed again.
        destroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!CommonUtils.isNull(getPresenter())) {
            getPresenter().onLoadHintChanged(hidden);
        }
        // Showing the fragment again clears destroyed and reapplies the theme; hiding it changes
        // neither.
        if (!hidden) {
            destroyed = false;
            applyTheme();
        }
        LogUtils.debug("hidden>>" + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        destroyed = false;
    }

    @Deprecated
    public int getLayoutId() {
        return layoutResId;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        // Example: setUserVisibleHint(true) before onCreateView does nothing because created is
        // false; onCreateView then calls this method and lazyLoad runs.
        if (!lazyLoaded && created && getUserVisibleHint()) {
            lazyLoad();
            lazyLoaded = true;
        }
    }

    public int getThemeId() {
        return -1;
    }

    public boolean isActivityUnavailable() {
        FragmentActivity fragmentActivity = getActivity();
        if (CommonUtils.isNull(fragmentActivity)) {
            return true;
        }
        if (destroyed || ActivityUtils.isActivityDestroyed(fragmentActivity)) {
            return true;
        }
        return false;
    }

    public boolean isPageReady() {
        // True only after onPageVisible and while the user-visible hint is set.
        return pageShown && getUserVisibleHint();
    }
}
