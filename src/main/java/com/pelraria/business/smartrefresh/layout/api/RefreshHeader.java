package com.pelraria.business.smartrefresh.layout.api;

/**
 * 下拉刷新头部
 */
public interface RefreshHeader extends RefreshInternal {
}
