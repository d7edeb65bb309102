/*
 * View delegate that shows loading, empty, error, network-error and success hint pages, with the
 * same lazy setup as LoadHintDelegate but without dialog handling. Each show method calls
 * initLoadHint, which initializes the LoadHintManager only when the activity, getLoadHintParam and
 * getLoadHintConfig are all non-null; both getters return null here, so a subclass must override
 * them before any hint appears. releaseLoadHint resets the field so the next show call initializes
 * again.
 */
package com.pelraria.business.app.base.presenter;

import android.view.View;

import com.gx.easttv.core.common.infrastructure.expansion.mvp.BaseViewDelegate;
import com.pelraria.business.app.loadhintimpl.LoadHintManager;
import com.pelraria.business.app.loadhintimpl.config.LoadHintConfig;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * <p>封装了能加loading, empty, error页的Presenter</p>
 */
public class BaseLoadHintPresenter <T> extends BaseViewDelegate <T> implements LoadHintManager.LoadHintListener {

    private static final String TAG = "b";
    private LoadHintManager loadHintManager;

    /**
     * An initialized manager is reused; with a missing activity, param or config it returns null
     * and the field stays unset, so later show calls retry. This object is the listener passed to
     * init, so reloads reach onReload.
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

    /*------------------------约定实现开关---------------------------*/

    protected boolean isLoadHintEnabled() {
        return false;
    }

    /*------------------------LoadHint管理---------------------------*/

    public void releaseLoadHint() {
        // release runs only on an initialized manager, while the field is cleared in every case.
        if (isLoadHintShowing()) {
            loadHintManager.release();
        }
        loadHintManager = null;
    }

    /**
     * Reports whether the manager is initialized, not whether a hint page is visible.
     */
    public boolean isLoadHintShowing() {
        return !CommonUtils.isNull(loadHintManager) && loadHintManager.isInitialized();
    }

    public Object getLoadHintParam() {
        return null;
    }
    public LoadHintConfig getLoadHintConfig() {
        return null;
    }

    /**
     * 显示Loading
     */
    public void showLoading() {
        // The check after initLoadHint turns each show call into a no-op until params and config
        // are supplied.
        initLoadHint();
        if (!isLoadHintShowing()) {
            return;
        }
        loadHintManager.showLoading();
    }

    /**
     * 显示空页
     */
    public void showEmpty() {
        initLoadHint();
        if (!isLoadHintShowing()) {
            return;
        }
        loadHintManager.showEmpty();
    }

    /**
     * 显示加载错误页
     */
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

    @Override
    public void onReload(@LoadHintManager.AReloadType int reloadType, View reloadView) {

    }

}
