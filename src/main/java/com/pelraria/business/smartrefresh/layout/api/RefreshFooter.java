package com.pelraria.business.smartrefresh.layout.api;

/**
 * 上拉加载尾部
 */
public interface RefreshFooter extends RefreshInternal {
    /**
     * @return 是否支持“没有更多数据”的展示
     */
    boolean setNoMoreData(boolean noMoreData);
}
