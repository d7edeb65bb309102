/*
 * Connects a SmartRefreshLayout with an AbsRefreshHeader and an AbsFooter and finishes refresh or
 * load-more runs for the caller. bindViews must come first, because until views of the right types
 * are bound every call below leaves the views alone. Each complete call stores the caller's
 * HintCallback, gives the header or footer a wrapper that forwards to it, derives a ResponseCode
 * from success and network state, and passes the result to that view. Only then does it tell the
 * layout to finish. One stored callback field is shared by header and footer, and every complete
 * call replaces it.
 */
package com.pelraria.business.smartrefresh.load.manager;

import android.view.View;

import com.pelraria.business.smartrefresh.layout.SmartRefreshLayout;
import com.pelraria.business.smartrefresh.load.api.HintCallback;
import com.pelraria.business.smartrefresh.load.api.LoadController;
import com.pelraria.business.smartrefresh.load.abs.AbsFooter;
import com.pelraria.business.smartrefresh.load.abs.AbsRefreshHeader;
import com.pelraria.business.smartrefresh.load.code.ResponseCode;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * LoadManager 加载数据的状态管理子类
 *
 */
public class LoadManager implements LoadController {

    /**
     * 刷新布局
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 头布局
     */
    private AbsRefreshHeader<?> header;

    /**
     * 尾布局
     */
    private AbsFooter<?> footer;

    /**
     * 提示结束回调
     */
    private HintCallback hintCallback;

    private LoadManager() { }

    public static LoadManager create() {
        return new LoadManager();
    }

    /**
     * 设置绑定View
     */
    @Override
    public void bindViews(View refreshLayout, View header, View footer) {
        // If any argument is null, the call returns and keeps the previous binding.
        if (refreshLayout == null || header == null || footer == null) {
            return;
        }
        if (refreshLayout instanceof SmartRefreshLayout && header instanceof AbsRefreshHeader && footer instanceof AbsFooter) {
            this.refreshLayout = (SmartRefreshLayout) refreshLayout;
            this.header = (AbsRefreshHeader<?>) header;
            this.footer = (AbsFooter<?>) footer;
        } else {
            // Wrong types clear all three views, so later calls become no-ops until a valid bind.
            this.refreshLayout = null;
            this.header = null;
            this.footer = null;
        }
    }

    @Override
    public void setRefreshLoadEnabled(boolean canRefresh, boolean canLoadMore) {
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setEnableRefresh(canRefresh);
        refreshLayout.setEnableLoadMore(canLoadMore);
    }

    @Override
    public void complete(boolean isRefresh, boolean isSuccess, int loadSize) {
        complete(isRefresh, isSuccess, loadSize, null);
    }
    @Override
    public void complete(boolean isRefresh, boolean isSuccess, int loadSize, HintCallback callback) {
        // Overwritten on every call, so a null callback also discards one stored by an earlier
        // call.
        this.hintCallback = callback;
        if (isRefresh) {
            finishRefresh(isSuccess, loadSize);
        } else {
            finishLoadMore(isSuccess, loadSize);
        }
    }

    @Override
    public void complete(boolean isRefresh, boolean isSuccess, int loadSize, boolean hasMoreData) {
        complete(isRefresh, isSuccess, loadSize, hasMoreData, null);
    }

    @Override
    public void complete(boolean isRefresh, boolean isSuccess, int loadSize, boolean hasMoreData, HintCallback callback) {
        this.hintCallback = callback;
        if (isRefresh) {
            finishRefresh(isSuccess, loadSize);
        } else {
            // hasMoreData only affects load-more; the refresh branch above ignores it.
            finishLoadMoreDelayed(isSuccess, loadSize, hasMoreData);
        }
    }

    /**
     * 刷新完成
     */
    private void finishRefresh(boolean isSuccess, int loadSize) {
        if (refreshLayout == null) {
            return;
        }
        updateHeader(isSuccess, loadSize);
        // The header receives its result before the layout is told to finish, with 1000 passed as
        // the finish delay.
        refreshLayout.finishRefresh(1000);
    }

    /**
     * 加载更多完成
     */
    private void finishLoadMore(boolean isSuccess, int loadSize) {
        if (refreshLayout == null) {
            return;
        }
        updateFooter(isSuccess, loadSize);
        // No delay is passed here, unlike the refresh and has-more paths.
        refreshLayout.finishLoadMore();
    }

    /**
     * 加载更多完成
     */
    private void finishLoadMoreDelayed(boolean isSuccess, int loadSize, boolean hasMore) {
        if (refreshLayout == null) {
            return;
        }
        if (hasMore) {
            updateFooter(isSuccess, loadSize);
            // With more data, the 1000 delay is passed and the no-more-data state is reset so
            // further load-more pulls work.
            refreshLayout.finishLoadMore(1000);
            refreshLayout.resetNoMoreData();
        } else {
            // Without more data, this takes the undelayed path and does not reset no-more-data.
            finishLoadMore(isSuccess, loadSize);
        }
    }

    /**
     * 刷新完成后，更新Header的提示文案
     */
    private void updateHeader(boolean isSuccess, int count) {
        if (header == null) {
            return;
        }
        // The wrapper reads the hintCallback field when it fires, not when it is created, so a
        // later complete call changes which callback runs.
        header.setOnHintCallBack(new HintCallback() {
            @Override
            public void onHint() {
                if (hintCallback != null) {
                    hintCallback.onHint();
                }
            }
        });
        // This runs the hint at once if the header already sits in None or RefreshFinish;
        // otherwise it waits for onStateChanged.
        header.fireHint();
        // A detached header gets no more state changes from the layout, so the hint is fired here;
        // after a successful fireHint above, the callback is already cleared and this returns
        // false.
        header.fireHintIfDetached();
        ResponseCode result;
        if (isSuccess) {
            result = ResponseCode.SUCCESS;
        } else if (!CommonUtils.isNetworkConnected(header.getContext())) {
            result = ResponseCode.NO_NET;
        } else {
            result = ResponseCode.ERROR;
        }
        header.onRefreshResult(count, result);
    }

    /**
     * 更新加载更多的结果提示
     */
    private void updateFooter(boolean isSuccess, int count) {
        if (footer == null) {
            return;
        }
        footer.setOnHintCallBack(new HintCallback() {
            @Override
            public void onHint() {
                if (hintCallback != null) {
                    hintCallback.onHint();
                }
            }
        });
        footer.fireHint();
        footer.fireHintIfDetached();
        ResponseCode result;
        if (isSuccess) {
            result = ResponseCode.SUCCESS;
        } else if (!CommonUtils.isNetworkConnected(footer.getContext())) {
            result = ResponseCode.NO_NET;
        } else {
            result = ResponseCode.ERROR;
        }
        // Same wrapper, immediate fire and result mapping as updateHeader, but passed to the
        // footer's onLoadResult.
        footer.onLoadResult(count, result);
    }

}
