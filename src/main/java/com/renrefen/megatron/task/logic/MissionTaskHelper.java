/*
 * Reports mission completion to TaskRepository and looks up a mission's reward state in the shared
 * MissionCache list. checkTask and checkTaskWithListener send finishTask keyed by the tag's
 * hashCode and turn its result into MissionCallback calls. checkTaskReward registers a one-shot
 * MissionCache listener that removes itself before answering. It then maps the mission it finds to
 * RewardCallback.onResult or onNoReward. Every callback is optional: a null callback silently
 * drops the result.
 */
package com.renrefen.megatron.task.logic;

import com.renrefen.megatron.common.bean.Task;
import com.renrefen.megatron.task.api.TaskRepository;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

import java.util.ArrayList;

/**
 * 任务统计工具.
 */

public class MissionTaskHelper {

    /**
     * Mission IDs are matched against Task.getAppMissionId; RedBagManager looks up MISSION_ID_881.
     */
    public static final String MISSION_ID_840 = "200000840";
    public static final String MISSION_ID_841 = "200000841";
    public static final String MISSION_ID_842 = "200000842";
    public static final String MISSION_ID_943 = "200000943";
    public static final String MISSION_ID_881 = "200000881";  // 红包任务ID
    public static final String MISSION_ID_1136 = "200001136";

    /**
     * 通知奖励结果（不带金币数）.
     */
    private static void notifyRewardState(RewardCallback callback, boolean reward) {
        notifyReward(callback, reward, null);
    }

    /**
     * 上报任务.
     */
    public static void checkTask(Object tag, String missionId) {
        // Without a callback, every outcome is dropped, including a null tag or an empty
        // missionId.
        checkTaskWithListener(tag, missionId, null);
    }

    /**
     * 上报任务，并回调上报结果.
     */
    public static void checkTaskWithListener(Object tag, String missionId, final MissionCallback callback) {
        if (CommonUtils.isNull(tag)
                || CommonUtils.isNullOrEmptyString(missionId)) {
            notifyFailure(callback);
            return;
        }
        // Only the tag's hashCode is sent, so two tags with equal hashCodes look the same to
        // finishTask.
        int withTag = tag.hashCode();
        TaskRepository.getInstance().finishTask(withTag, missionId, new ResultListener<String>() {
            @Override
            public void onSuccess(String data) {
                notifySuccess(callback);
            }

            @Override
            public void onFailed(int code, String msg) {
                notifyFailure(callback);
            }
        });
    }

    /**
     * 检查任务状态.
     */
    public static void checkTaskReward(Object tag, final String missionId, final RewardCallback callback) {
        // Unlike checkTaskWithListener, invalid input returns without calling the callback, so the
        // caller gets neither onResult nor onNoReward.
        if (CommonUtils.isNull(tag)
                || CommonUtils.isNullOrEmptyString(missionId)) {
            return;
        }
        MissionCache.getInstance().addListener(new MissionCache.TasksListener() {
            @Override
            public void onTasks(ArrayList<Task> tasks) {
                // Unregistering first keeps this listener from being answered twice when the cache
                // notifies all listeners again, as happens when another caller registers after
                // loading.
                unregister();
                // 通知结果
                if (CommonUtils.isCollectionEmpty(tasks)) {
                    notifyEmpty(callback);
                    return;
                }
                Task task = null;
                // The first task whose mission id matches wins; later duplicates are ignored.
                for (Task child : tasks) {
                    if (StringConvertUtils.isEqual(missionId, child.getAppMissionId())) {
                        task = child;
                        break;
                    }
                }
                if (CommonUtils.isNull(task)) {
                    notifyEmpty(callback);
                    return;
                }
                if (!CommonUtils.isNullOrEmptyString(task.getAppMissionId())
                        && StringConvertUtils.isEqual(missionId, task.getAppMissionId())) {
                    // Example: rewardNum "50" on a completed task gives onResult(true, "50"). An
                    // incomplete task, or an empty rewardNum, gives onResult(false, rewardNum),
                    // passing the value through unchanged.
                    if (!CommonUtils.isNullOrEmptyString(task.getRewardNum())
                            && task.isMissionCompleted(task)) {
                        notifyReward(callback, true, task.getRewardNum());
                    } else {
                        notifyReward(callback, false, task.getRewardNum());
                    }
                } else {
                    notifyEmpty(callback);
                }
            }

            @Override
            public void onComplete() {
                unregister();
                // A failed cache load is reported as onNoReward, the same as an unknown mission.
                notifyEmpty(callback);
            }

            private void unregister() {
                MissionCache.getInstance().removeListener(this);
            }
        });
    }

    /**
     * 通知无奖励任务.
     */
    private static void notifyEmpty(RewardCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onNoReward();
    }

    /**
     * 通知奖励结果.
     */
    private static void notifyReward(RewardCallback callback, boolean reward, String coin) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onResult(reward, coin);
    }

    /**
     * 通知上报成功.
     */
    private static void notifySuccess(MissionCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onSuccess();
    }

    /**
     * 通知上报失败.
     */
    private static void notifyFailure(MissionCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onFailure();
    }

    /**
     * 任务上报回调.
     */
    public interface MissionCallback {
        /**
         * 上报成功.
         */
        void onSuccess();

        /**
         * 上报失败.
         */
        void onFailure();
    }

    /**
     * 任务奖励查询回调.
     */
    public interface RewardCallback {

        /**
         * 查询结果.
         */
        void onResult(boolean reward, String coin);

        /**
         * 没有该任务.
         */
        void onNoReward();
    }
}
