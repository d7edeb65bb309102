package com.pelraria.business.smartrefresh.layout.a;

import com.pelraria.business.smartrefresh.layout.api.RefreshLayout;

/**
 * 缩短名称的 RefreshLayout
 */
public interface j extends RefreshLayout {
}
