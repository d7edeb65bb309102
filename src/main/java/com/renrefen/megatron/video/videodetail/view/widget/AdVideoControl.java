/*
 * Contract that lets a host drive an ad page's playback of one URL through its whole life and ask
 * whether playback has begun.
 */
package com.renrefen.megatron.video.videodetail.view.widget;

/**
 * 广告视频页的播放控制。
 */
public interface AdVideoControl {

    void startPlay(String url);

    void stopPlay();

    void pausePlay();

    void resumePlay();

    void releasePlay();

    boolean isPlayStarted();
}
