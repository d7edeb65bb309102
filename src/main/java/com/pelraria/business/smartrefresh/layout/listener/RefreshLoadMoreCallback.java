/*
 * The same two calls as OnRefreshListener, held in a separate slot, so the layout notifies both at
 * the same moment.
 */
package com.pelraria.business.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.pelraria.business.smartrefresh.layout.api.RefreshLayout;

/**
 * 刷新和加载更多回调：onRefresh 刷新，onLoadMore 加载更多
 */
public interface RefreshLoadMoreCallback {
    void onRefresh(@NonNull RefreshLayout refreshLayout);

    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
