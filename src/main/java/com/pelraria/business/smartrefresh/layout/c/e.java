package com.pelraria.business.smartrefresh.layout.c;

import android.support.annotation.NonNull;

import com.pelraria.business.smartrefresh.layout.api.RefreshLayout;

/**
 * 缩短名称的刷新和加载更多监听器：a 刷新，b 加载更多
 */
public interface e {
    void a(@NonNull RefreshLayout refreshLayout);

    void b(@NonNull RefreshLayout refreshLayout);
}
