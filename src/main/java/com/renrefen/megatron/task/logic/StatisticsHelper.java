/*
 * Logs the page type and sends a checkTaskState request. The page type itself is not passed to the
 * request, and both its success and failure results are ignored.
 */
package com.renrefen.megatron.task.logic;

import com.renrefen.megatron.task.api.TaskRepository;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.lib.common.log.LogUtils;

/**
 * 任务页面上报统计类.
 */

public class StatisticsHelper {

    /**
     * 上报任务页面统计，页面类型只写入日志.
     */
    public static void reportPageType(String pageType) {
        LogUtils.debug("StatisticsHelp pageType>>>" + pageType);
        TaskRepository.getInstance().checkTaskState(new ResultListener() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }
}
