/*
 * Fetches a notification for TaskFragment and, on success, has it start the call listener with the
 * notification's message and button text; a failed request does nothing. getLoadHintConfig only
 * returns the base configuration.
 */
package com.renrefen.megatron.task.logic;

import com.renrefen.megatron.common.bean.NotifiBean;
import com.renrefen.megatron.task.api.TaskRepository;
import com.renrefen.megatron.task.view.TaskFragment;
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.business.app.loadhintimpl.config.LoadHintConfig;

/**
 * 任务tab.
 */

public class TaskFragmentPresenter extends LoadHintDelegate<TaskFragment> {

    @Override
    public LoadHintConfig getLoadHintConfig() {
        return super.getLoadHintConfig();
    }

    /**
     * TaskFragment calls this only when the user is logged in.
     */
    public void initLoadHint() {
        TaskRepository.getInstance().getNotification(new ResultListener<NotifiBean>() {
            @Override
            public void onFailed(int code, String msg) {
                // 失败
            }

            @Override
            public void onSuccess(NotifiBean data) {
                // 成功
                getView().startCallListener(data.getMessage(), data.getBtn());
            }
        });
    }
}
