/*
 * What a header or footer receives in onInitialized: the owning layout and a way to have a color
 * painted behind it.
 */
package com.pelraria.business.smartrefresh.layout.api;

import android.support.annotation.NonNull;

/**
 * 刷新布局交给头部/尾部使用的操作
 */
public interface RefreshKernel {
    @NonNull
    RefreshLayout getRefreshLayout();

    /**
     * 请求在头部/尾部所在区域画背景色，0 不画
     */
    RefreshKernel requestDrawBackgroundFor(@NonNull RefreshInternal internal, int backgroundColor);
}
