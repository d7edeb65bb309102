/*
 * Callback pair telling a listener when the video feed becomes visible or hidden.
 */
package com.renrefen.megatron.video.videodetail.callback;

/**
 * 视频流状态变化监听
 */
public interface VideoStateListener {
    void onVisible();

    void onHidden();
}
