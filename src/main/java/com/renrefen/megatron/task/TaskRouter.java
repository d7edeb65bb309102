/*
 * Shows an achievement dialog and, once the user takes the reward directly or after a rewarded
 * video, claims it through TaskRepository. Every outcome is reported to the AchievementCallback
 * through notifyResult. The single instance also carries a shown flag that callers read and write,
 * and it forwards stage-task refreshes to TaskManager. show and showAchievement are thin aliases
 * of reportAchievement, and guideManager returns the same instance as getInstance.
 */
package com.renrefen.megatron.task;

import android.app.Activity;
import android.content.Context;

import com.gx.easttv.core.common.utils.ActivityUtils;
import com.renrefen.megatron.common.bean.Achievement;
import com.renrefen.megatron.common.dialog.AchievementDialog;
import com.renrefen.megatron.task.achievement.AchievementCallback;
import com.renrefen.megatron.task.api.TaskRepository;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 任务模块入口：成就弹窗（领取奖励）和阶段任务刷新.
 */
public class TaskRouter {
    public static TaskRouter instance;

    /**
     * 本次启动是否已检查过登录成就弹窗.
     */
    private boolean shown;

    private TaskRouter() {
    }

    /**
     * Double-checked lazy creation: the outer check skips locking once the instance exists, and
     * the inner check stops two threads that both passed the first check from each creating one.
     */
    public static TaskRouter getInstance() {
        if (instance == null) {
            synchronized (TaskRouter.class) {
                if (instance == null) {
                    instance = new TaskRouter();
                }
            }
        }
        return instance;
    }

    /**
     * 登录成就弹窗的管理者.
     */
    public static TaskRouter guideManager() {
        return getInstance();
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /**
     * The flag is passed through unchanged; what it means is decided by TaskManager.
     */
    public void refreshStageTasks(boolean refresh) {
        TaskManager.INSTANCE.refreshStageTasks(refresh);
    }

    public void show(Context context, Achievement achievement, AchievementCallback callback) {
        reportAchievement(context, achievement, callback);
    }

    public void showAchievement(Activity activity, Achievement achievement, AchievementCallback callback) {
        reportAchievement(activity, achievement, callback);
    }

    /**
     * 展示成就弹窗：点领取或看完激励视频后领取奖励；没有可用的页面、放弃或领取失败时回调失败.
     */
    public void reportAchievement(Context context, final Achievement achievement, final AchievementCallback callback) {
        // The dialog needs an Activity. A null achievement, or a context that does not resolve to
        // a valid Activity, fails the callback at once and shows nothing.
        Activity activity = ActivityUtils.getActivity(context);
        if (CommonUtils.isNull(achievement) || ActivityUtils.isInvalid(activity)) {
            notifyResult(callback, false);
            return;
        }
        AchievementDialog dialog = new AchievementDialog(activity);
        dialog.bind(achievement);
        dialog.setListener(new AchievementDialog.RewardListener() {
            @Override
            public void onReward() {
                claimReward(achievement, callback);
            }

            @Override
            public void onVideoResult(boolean loaded) {
                // When the video did not load, the claim is skipped and the callback fails. When
                // it did, the reward is claimed exactly as the plain reward button does.
                if (loaded) {
                    claimReward(achievement, callback);
                } else {
                    notifyResult(callback, false);
                }
            }
        });
        dialog.show();
    }

    private void claimReward(Achievement achievement, final AchievementCallback callback) {
        // The category is sent in its String.valueOf text form, for example 3 becomes "3",
        // together with the achievement id.
        TaskRepository.getInstance().claimReward(String.valueOf(achievement.getCategory()), achievement.getId(), new ResultListener() {
            @Override
            public void onSuccess(Object data) {
                notifyResult(callback, true);
            }

            @Override
            public void onFailed(int code, String msg) {
                // A server message is toasted only when it is non-empty; the failure callback
                // fires either way.
                if (!CommonUtils.isNullOrEmptyString(msg)) {
                    ToastUtils.show(msg);
                }
                notifyResult(callback, false);
            }
        });
    }

    /**
     * A null callback is allowed and is simply skipped, so callers may pass none.
     */
    private static void notifyResult(AchievementCallback callback, boolean success) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        if (success) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
