/*
 * Load-more footer contract: refresh footer callbacks plus onLoadResult, which receives the loaded
 * item count and a ResponseCode once loading ends.
 */
package com.pelraria.business.smartrefresh.load.view;

import com.pelraria.business.smartrefresh.layout.api.RefreshFooter;
import com.pelraria.business.smartrefresh.load.code.ResponseCode;

/**
 * 描述：上拉加载更多接口
 */
public interface LoadFooter extends RefreshFooter {
    @Override
    boolean setNoMoreData(boolean success);

    /**
     * 响应加载更多状态
     * @param loadSize      上拉后加载的数据条目量
     * @param responseCode  结果是否成功
     */
    void onLoadResult(int loadSize, ResponseCode responseCode);
}
