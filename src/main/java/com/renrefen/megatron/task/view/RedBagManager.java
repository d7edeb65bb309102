/*
 * Decides whether the red bag may be offered by checking the MISSION_ID_881 task in MissionCache,
 * logging the user in first when needed. tryShow starts the check, and OnFinishListener.onFinish
 * signals that it has ended; isAvailable reflects the check only after that call. available turns
 * false only when the task exists with a mission id and a reward number and is not yet completed.
 * Any other result of a finished check sets it true, while a null context or a failed login
 * finishes without touching it.
 */
package com.renrefen.megatron.task.view;

import android.content.Context;

import com.renrefen.megatron.common.bean.Task;
import com.renrefen.megatron.login.helper.LoginHelper;
import com.renrefen.megatron.task.logic.MissionCache;
import com.renrefen.megatron.task.logic.MissionTaskHelper;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

import java.util.ArrayList;

/**
 * 领取红包的管理器，需要处理登录流程.
 */

public class RedBagManager {
    /**
     * 领取红包管理器.
     */
    private static RedBagManager instance;
    /**
     * 是否可用.
     */
    private boolean available;

    /**
     * 构造器.
     */
    private RedBagManager() {
        // 默认可用
        available = true;
    }

    public static RedBagManager getInstance() {
        if (instance == null) {
            synchronized (RedBagManager.class) {
                // 初始化实例
                if (instance == null) {
                    instance = new RedBagManager();
                }
            }
        }
        return instance;
    }

    /**
     * On login success, the task check runs and reports onFinish itself; on failure, onFinish is
     * called directly and available keeps its previous value.
     */
    private void checkAfterLogin(final Context context, final OnFinishListener listener) {
        LoginHelper.login(context, new LoginHelper.LoginCallback() {
            @Override
            public void onSuccess() {
                checkRedBagTask(context, listener);
            }

            @Override
            public void onFailure() {
                notifyFinish(listener);
            }
        });
    }

    /**
     * 通知处理结束.
     */
    private static void notifyFinish(OnFinishListener listener) {
        if (CommonUtils.isNull(listener)) {
            return;
        }
        listener.onFinish();
    }

    /**
     * 检查红包任务是否已完成.
     */
    private void checkRedBagTask(Context context, final OnFinishListener listener) {
        MissionCache.getInstance().addListener(new MissionCache.TasksListener() {
            @Override
            public void onTasks(ArrayList<Task> tasks) {
                // Removed before evaluating, so a later notify loop in MissionCache cannot run
                // this check a second time.
                unregister();
                if (!CommonUtils.isCollectionEmpty(tasks)) {
                    // 获取红包任务
                    Task rewardTask = null;
                    for (Task task: tasks) {
                        if (StringConvertUtils.isEqual(MissionTaskHelper.MISSION_ID_881, task.getAppMissionId())) {
                            rewardTask = task;
                            break;
                        }
                    }
                    // No matching task, a missing id or reward, or a completed task gives true. A
                    // matching task with a reward that is not yet completed gives false: for
                    // example, a pending reward "100" makes isAvailable return false.
                    if (CommonUtils.isNull(rewardTask)) {
                        available = true;
                    } else if (CommonUtils.isNullOrEmptyString(rewardTask.getAppMissionId())
                            || CommonUtils.isNullOrEmptyString(rewardTask.getRewardNum())) {
                        available = true;
                    } else if (rewardTask.isMissionCompleted(rewardTask)) {
                        available = true;
                    } else {
                        // 红包任务尚未完成
                        available = false;
                    }
                } else {
                    available = true;
                }
                notifyFinish(listener);
            }

            @Override
            public void onComplete() {
                unregister();
                // A failed task load counts as available.
                available = true;
                notifyFinish(listener);
            }

            private void unregister() {
                MissionCache.getInstance().removeListener(this);
            }
        });
    }

    /**
     * 检查红包任务状态，未登录时先登录.
     */
    public void tryShow(Context context, final OnFinishListener listener) {
        // A null context skips both login and the check and reports onFinish right away.
        if (CommonUtils.isNull(context)) {
            notifyFinish(listener);
        } else if (AccountManager.getInstance(context).isLogin()) {
            checkRedBagTask(context, listener);
        } else {
            checkAfterLogin(context, listener);
        }
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * 领取红包管理器的异步回调方法.
     */
    public interface OnFinishListener {
        /**
         * 处理完成.
         */
        void onFinish();
    }
}
