package com.pelraria.business.smartrefresh.load.view;

import com.pelraria.business.smartrefresh.layout.api.RefreshHeader;
import com.pelraria.business.smartrefresh.load.code.ResponseCode;

/**
 * 描述：下拉刷新接口
 */
public interface LoadHeader extends RefreshHeader {

    /**
     * 响应下拉刷新状态
     * @param refreshSize   下拉刷新后加载的数据条目量
     * @param responseCode  结果是否成功
     */
    void onRefreshResult(int refreshSize, ResponseCode responseCode);

    /**
     * 刷新完成
     * @param refreshSize   下拉刷新后加载的数据条目量
     */
    void onRefreshComplete(boolean isSuccess, int refreshSize, ResponseCode responseCode);
}
