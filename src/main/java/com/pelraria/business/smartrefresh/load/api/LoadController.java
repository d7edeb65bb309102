package com.pelraria.business.smartrefresh.load.api;

import android.view.View;

/**
 * LoadController 刷新加载状态管理
 */
public interface LoadController {

    /**
     * 数据Load状态管理中，绑定各个view
     * @param refreshView   刷新控件View
     * @param headerView    刷新头布局View
     * @param footerView    刷新尾布局View
     */
    void bindViews(View refreshView, View headerView, View footerView);

    /**
     * 设置下拉、上拉是否可操作
     * @param canRefresh    下拉刷新是否可操作
     * @param canLoadMore   上拉加载更多是否可操作
     */
    void setRefreshLoadEnabled(boolean canRefresh, boolean canLoadMore);

    /**
     * 完成刷新啊
     * @param isRefresh     是否是刷新；否则表示加载更多
     * @param isSuccess     是否加载成功
     * @param loadSize      加载的数据量
     */
    void complete(boolean isRefresh, boolean isSuccess, int loadSize);

    /**
     * 完成刷新操作
     * @param isRefresh     是否是刷新；否则表示加载更多
     * @param isSuccess     是否加载成功
     * @param loadSize      加载的数据量
     * @param callback      提示已经完成回调
     */
    void complete(boolean isRefresh, boolean isSuccess, int loadSize, HintCallback callback);

    /**
     * 完成刷新操作
     * @param isRefresh     是否是刷新；否则表示加载更多
     * @param isSuccess     是否加载成功
     * @param loadSize      加载的数据量
     * @param hasMoreData   是否还有更多
     */
    void complete(boolean isRefresh, boolean isSuccess, int loadSize, boolean hasMoreData);

    /**
     * 完成刷新操作
     * @param isRefresh     是否是刷新；否则表示加载更多
     * @param isSuccess     是否加载成功
     * @param loadSize      加载的数据量
     * @param hasMoreData   是否还有更多
     * @param callback      提示已经完成回调
     */
    void complete(boolean isRefresh, boolean isSuccess, int loadSize, boolean hasMoreData, HintCallback callback);

}
