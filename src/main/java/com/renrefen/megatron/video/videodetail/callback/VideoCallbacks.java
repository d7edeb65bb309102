/*
 * Groups two callback types: one receives a loaded list of feed entities, the other signals that
 * some work has finished.
 */
package com.renrefen.megatron.video.videodetail.callback;

import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;

import java.util.List;

/**
 * 抖音视频流回调
 */
public interface VideoCallbacks {

    interface ListCallback {
        void onLoaded(List<DouYinVideoEntity> videos);
    }

    interface Completion {
        void onComplete();
    }
}
