package com.renrefen.megatron.task.achievement;

/**
 * 成就弹窗的领取结果回调.
 */
public interface AchievementCallback {
    /**
     * 领取成功.
     */
    void onSuccess();

    /**
     * 放弃、广告失败或领取失败.
     */
    void onFailure();
}
