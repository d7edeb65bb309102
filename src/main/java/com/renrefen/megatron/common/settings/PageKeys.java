/*
 * String keys that identify target pages, such as the main tabs, about, ringtone, the
 * push-permission guide, health exercises and the step goal.
 */
package com.renrefen.megatron.common.settings;

/**
 * 跳转页面的标识
 */
public class PageKeys {
    /**
     * 视频
     */
    public static final String VIDEO = "video";

    /**
     * 音乐
     */
    public static final String MUSIC = "music";

    /**
     * 任务
     */
    public static final String TASK = "task";

    /**
     * 我的
     */
    public static final String MINE = "mine";

    /**
     * 关于我们
     */
    public static final String ABOUT = "about";

    /**
     * 铃声设置
     */
    public static final String RING = "ring";

    /**
     * 推送权限开启指引
     */
    public static final String PUSH_PERMISSION_SETTING = "push_permission_setting";

    /**
     * Keys for the health pages; the three values share the health_ prefix and must stay distinct
     * from every other key in this class.
     */
    public static final String HEALTH_DRINK_WATER = "health_drink_water";
    public static final String HEALTH_SHOULDER_MOTION = "health_shoulder_motion";
    public static final String HEALTH_SQUAT = "health_squat";

    /**
     * 目标步数
     */
    public static final String TARGET_STEP = "target_step";

}
