package com.renrefen.megatron.tel.action;

/**
 * 电话状态变化时对来电秀的处理
 */
public interface PhoneStateAction {

    /**
     * 空闲（通话结束）
     */
    void onIdle();

    /**
     * 展示视频
     */
    void showVideo(String videoUrl);

    /**
     * 来电响铃
     */
    void onRinging(String callNumber);

    /**
     * 摘机（接通或去电）
     */
    void onOffHook(String callNumber);
}
