/*
 * One listener for both directions: onRefresh comes after entering Refreshing and onLoadMore after
 * entering Loading.
 */
package com.pelraria.business.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.pelraria.business.smartrefresh.layout.api.RefreshLayout;

/**
 * 刷新和加载更多监听器
 */
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);

    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
