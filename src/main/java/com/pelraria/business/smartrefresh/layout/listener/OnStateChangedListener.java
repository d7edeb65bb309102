/*
 * Receives each real transition with its previous state; the layout never reports equal old and
 * new states.
 */
package com.pelraria.business.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.pelraria.business.smartrefresh.layout.api.RefreshLayout;
import com.pelraria.business.smartrefresh.layout.constant.RefreshState;

/**
 * 刷新状态改变监听器
 */
public interface OnStateChangedListener {
    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
