/*
 * Presenter base for a Beam activity or fragment host that shows loading, empty, error,
 * network-error and success hint pages and manages the dialogs opened for the host. Each show
 * method first runs initLoadHint, which sets up the LoadHintManager only once the activity,
 * getLoadHintParam and getLoadHintConfig are all non-null; both getters return null here, so
 * nothing is shown until a subclass overrides them. Dialog calls go to a DialogDelegateImpl
 * created lazily for the activity and dropped once the activity is finished. onDestroy dismisses
 * dialogs and releases the hint manager before the base teardown.
 */
package com.pelraria.business.app.base.activity_fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.gx.easttv.core.common.infrastructure.expansion._activity_fragment.BeamBasePresenter;
import com.gx.easttv.core.common.utils.ActivityUtils;
import com.pelraria.business.app.base.dialog.delegate.DialogDelegate;
import com.pelraria.business.app.base.dialog.delegate.impl.DialogDelegateImpl;
import com.pelraria.business.app.loadhintimpl.LoadHintManager;
import com.pelraria.business.app.loadhintimpl.config.LoadHintConfig;
import com.pelraria.lib.common.util.CommonUtils;

import org.jetbrains.annotations.Nullable;

/**
 * <p>需要显示错误页, 空页, loading页的代理</p>
 */
public class LoadHintDelegate <T> extends BeamBasePresenter <T> implements DialogDelegate, LoadHintManager.LoadHintListener {

    private static final String TAG = "b";
    /**
     * Null until initLoadHint succeeds, and again after releaseLoadHint.
     */
    private LoadHintManager loadHintManager;
    private DialogDelegate   dialogDelegate;

    /**
     * An already initialized manager is returned as is; otherwise any missing activity, param or
     * config returns null and leaves the field untouched, so the next show call tries again. This
     * presenter is passed as the listener, so reload requests arrive at onReload.
     */
    private LoadHintManager initLoadHint() {
        if (isLoadHintShowing()) {
            return loadHintManager;
        } else {
            Object loadHintParam = getLoadHintParam();
            LoadHintConfig config = getLoadHintConfig();
            boolean load = isLoadHintEnabled();
            if (CommonUtils.isNull(getActivity()) || CommonUtils.isNull(loadHintParam) || CommonUtils.isNull(config)) {
                return null;
            }
            loadHintManager = LoadHintManager.getInstance();
            loadHintManager.init(getActivity(), loadHintParam, config, load, this);
            return loadHintManager;
        }
    }

    /**
     * Once the activity is finished, dismisses every tracked dialog and returns null, so callers
     * must handle null; otherwise creates the delegate on first use and reuses it.
     */
    private DialogDelegate getDialogDelegate() {
        boolean finished = ActivityUtils.isActivityFinished(getActivity());

        if (finished) {
            if (!CommonUtils.isNull(dialogDelegate)) {
                dialogDelegate.dismissAll();
            }
            return null;
        }
        if (CommonUtils.isNull(dialogDelegate)) {
            dialogDelegate = new DialogDelegateImpl(getActivity());
        }
        return dialogDelegate;
    }

    /**
     * Passed to LoadHintManager.init as its boolean flag; false unless a subclass overrides it.
     */
    protected boolean isLoadHintEnabled() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed and the hint manager released before the base class tears down.
        dismissAll();
        releaseLoadHint();
        super.onDestroy();

    }

    /**
     * A null view counts as destroyed; a BaseFragment host answers with isActivityUnavailable, a
     * BaseActivity host with isGlideUnsafe, and any other host type with false.
     */
    protected boolean isHostDestroyed() {
        T host = getView();
        if (CommonUtils.isNull(host)) {
            return true;
        } else if (host instanceof BaseFragment) {
            return ((BaseFragment) host).isActivityUnavailable();
        } else if (host instanceof BaseActivity) {
            return ((BaseActivity) host).isGlideUnsafe();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected boolean shouldAutoLoad() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected boolean isAutoRetryEnabled() {
        return false;
    }

    protected void onLoadHintChanged(boolean isLoadingViewShowing) {

    }

    /*------------------------LoadHint管理---------------------------*/

    public void releaseLoadHint() {
        // Calls release only on an initialized manager, but nulls the field in every case, so the
        // next show call initializes again.
        if (isLoadHintShowing()) {
            loadHintManager.release();
        }
        loadHintManager = null;
    }

    /**
     * True when the manager exists and is initialized, not only when a hint page is visible.
     */
    public boolean isLoadHintShowing() {
        return !CommonUtils.isNull(loadHintManager) && loadHintManager.isInitialized();
    }

    public LoadHintConfig getLoadHintConfig() {
        return null;
    }

    /**
     * initLoadHint may fail, so the check after it makes the call a no-op when params or config
     * are missing; the other show methods follow the same pattern.
     */
    public void showLoading() {
        initLoadHint();
        if (!isLoadHintShowing()) {
            return;
        }
        loadHintManager.showLoading();
    }

    public void showEmpty() {
        initLoadHint();
        if (!isLoadHintShowing()) {
            return;
        }
        loadHintManager.showEmpty();
    }

    public void showError() {
        initLoadHint();
        if (!isLoadHintShowing()) {
            return;
        }
        loadHintManager.showError();
    }

    public void showNetworkError() {
        initLoadHint();
        if (!isLoadHintShowing()) {
            return;
        }
        loadHintManager.showNetworkError();
    }

    public void showSuccess() {
        initLoadHint();
        if (!isLoadHintShowing()) {
            return;
        }
        loadHintManager.showSuccess();
    }

    public Object getLoadHintParam() {
        return null;
    }

    /*------------------------Dialog管理---------------------------*/

    @Override
    public void dismissAll() {
        // When the activity is finished, getDialogDelegate has already dismissed everything and
        // returns null.
        DialogDelegate delegate = getDialogDelegate();
        if (CommonUtils.isNull(delegate)) {
            return;
        }
        delegate.dismissAll();
    }

    /**
     * Dismisses the dialog if it is showing and stops tracking it.
     */
    protected void dismissDialog(@Nullable Dialog dialog) {
        if (CommonUtils.isNull(dialog)) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        untrack(dialog);
    }

    @Override
    public void onReload(@LoadHintManager.AReloadType int reloadType, View reloadView) {

    }

    /**
     * Only dialogs already showing are tracked, and nothing is tracked after the activity has
     * finished.
     */
    @Override
    public void track(@Nullable Dialog dialog) {
        if (CommonUtils.isNull(dialog) || !dialog.isShowing()) {
            return;
        }
        DialogDelegate delegate = getDialogDelegate();
        if (CommonUtils.isNull(delegate)) {
            return;
        }
        delegate.track(dialog);
    }

    @Override
    public void onCreate(@NonNull T t, Bundle savedInstanceState) {
        super.onCreate(t, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * With no delegate (activity finished), a dialog that is still showing is dismissed directly
     * instead.
     */
    @Override
    public void untrack(@Nullable Dialog dialog) {
        if (CommonUtils.isNull(dialog)) {
            return;
        }
        DialogDelegate delegate = getDialogDelegate();
        if (CommonUtils.isNull(delegate)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }
        delegate.untrack(dialog);
    }
}
