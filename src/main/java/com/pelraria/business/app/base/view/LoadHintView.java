/*
 * Presenter that lays loading, empty, error, no-network and success hints over its container view
 * through a lazily built LoadHintManager. Each show call first asks createLoadHintManager for a
 * manager, which reuses one that is showing or builds a new one from the container,
 * getLoadHintData and getLoadHintConfig. The hint action runs only if a manager then reports
 * showing. Data and config both default to null here, so a subclass must override both or every
 * show call does nothing. The hidden flag is cleared in initLayout, set in onHide, and read by
 * shouldShowLoadHint.
 */
package com.pelraria.business.app.base.view;

import android.view.View;
import android.view.ViewGroup;

import com.gx.easttv.core.common.infrastructure.expansion._view.ViewPresenter;
import com.gx.easttv.core.common.utils.ActivityUtils;
import com.pelraria.business.app.loadhintimpl.LoadHintManager;
import com.pelraria.business.app.loadhintimpl.config.LoadHintConfig;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 装饰LoadHint的类
 */

public class LoadHintView<T extends ViewGroup> extends ViewPresenter<T> implements LoadHintManager.LoadHintListener {
    /**
     * TAG
     */
    private static final String TAG = "a";

    private LoadHintManager loadHintManager;

    /**
     * 隐藏状态
     */
    private boolean hidden = false;

    // *****************************内部方法**********************************

    /**
     * 创建加载管理器
     * 容器、参数或配置为空则返回空
     *
     * @return 加载管理器
     */
    private LoadHintManager createLoadHintManager() {
        // A manager that is already showing is returned as is, so repeated show calls switch state
        // on the same manager.
        if (isLoadHintShowing()) {
            return loadHintManager;
        }

        final Object p = getLoadHintData();
        final LoadHintConfig config = getLoadHintConfig();
        final boolean cancelable = isLoadHintCancelable();

        // 当容器为空、参数为空、配置为空，都为不合法~
        if (CommonUtils.isNull(getContainer()) || CommonUtils.isNull(p) || CommonUtils.isNull(config)) {
            // Invalid input leaves the field untouched, so an older manager that isn't showing may
            // still sit there; callers therefore test isLoadHintShowing rather than the return
            // value.
            return null;
        }
        loadHintManager = LoadHintManager.newInstance();
        // This presenter is passed as the listener, so reload events come back to onReload.
        loadHintManager.init(getContainer(), p, config, cancelable, this);

        return loadHintManager;
    }


    /**
     * 设置加载提示 需要的参数
     */
    public Object getLoadHintData() {
        return null;
    }

    /**
     * 判断 加载提示 的宿主是否已不可用
     *
     * @return true:容器为空、已隐藏或所在页面已不可用
     */
    protected boolean shouldShowLoadHint() {
        ViewGroup container = (ViewGroup) getView();
        // 容器就是这么重要 必须要有
        if (CommonUtils.isNull(container)) {
            // A missing container counts as unusable and yields true.
            return true;
        }

        return hidden || ActivityUtils.isContextInvalid(container.getContext());
    }

    /**
     * 传给加载管理器的 cancelable 参数
     *
     * @return 默认 false
     */
    protected boolean isLoadHintCancelable() {
        return false;
    }


    /**
     * remove Load Hint
     */
    public void removeLoadHint() {
        if (isLoadHintShowing()) {
            loadHintManager.remove();

        }

        // Cleared even when nothing was showing, so the next show call builds a fresh manager when
        // its inputs are valid.
        loadHintManager = null;
    }


    // *****************************公共接口**********************************

    /**
     * 检测对应的 LoadHint 是否正在展示
     *
     * @return true. 正在显示
     */
    public boolean isLoadHintShowing() {
        return !CommonUtils.isNull(loadHintManager)
                && loadHintManager.isShowing();
    }

    /**
     * 展示加载中 状态
     */
    public void showLoadingHint() {
        createLoadHintManager();
        // Checked after creation: a null result or a manager that isn't showing ends the call
        // silently.
        if (!isLoadHintShowing()) {
            return;
        }
        loadHintManager.showLoading();
    }

    /**
     * 展示空状态
     */
    public void showEmptyHint() {
        createLoadHintManager();
        if (!isLoadHintShowing()) {
            return;
        }
        loadHintManager.showEmpty();
    }

    /**
     * 展示错误状态
     */
    public void showErrorHint() {
        createLoadHintManager();
        if (!isLoadHintShowing()) {
            return;
        }
        loadHintManager.showError();
    }

    /**
     * 展示 无网络 状态
     */
    public void showNetworkErrorHint() {
        createLoadHintManager();
        if (!isLoadHintShowing()) {
            return;
        }
        loadHintManager.showNetworkError();
    }

    /**
     * 展示 成功 状态
     */
    public void showSuccessHint() {
        createLoadHintManager();
        if (!isLoadHintShowing()) {
            return;
        }
        loadHintManager.showSuccess();
    }

    /**
     * 错误交互 回调
     *
     * @param reloadType
     */
    @Override
    public void onReload(@LoadHintManager.AReloadType int reloadType, View loadHintView) {

    }

    /**
     * 重写初始方法
     */
    @Override
    public void initLayout() {
        // Reset after super so a re-initialised presenter counts as visible again.
        super.initLayout();
        // 初始化界面认为激活状态
        hidden = false;
    }


    @Override
    public void onHide() {
        super.onHide();
        hidden = true;
    }

    public LoadHintConfig getLoadHintConfig() {
        return null;
    }
}
