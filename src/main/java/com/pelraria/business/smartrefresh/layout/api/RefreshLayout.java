/*
 * Public control of a refresh layout. Setters return the layout for chaining, and
 * finishRefresh/finishLoadMore end an operation the layout started through its listeners.
 */
package com.pelraria.business.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.pelraria.business.smartrefresh.layout.constant.RefreshState;

/**
 * 刷新布局
 */
public interface RefreshLayout {
    @NonNull
    ViewGroup getLayout();

    @NonNull
    RefreshState getState();

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setNoMoreData(boolean noMoreData);

    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
