/*
 * Wraps a single IjkVideoView that is created fresh on every startPlayback and discarded by reset,
 * so each playback begins on a new player in an emptied container. setVideoData must be called
 * first, because startPlayback reads the URL and player mode stored there. The play-state calls
 * act only when a player exists, and they toggle the start icon and the keep-screen-on flag
 * together. Completion is handled here, while error and info events are passed on to listeners
 * that the page sets.
 */
package com.renrefen.megatron.video.videodetail.view.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrefen.megatron.R;
import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;
import com.pelraria.business.ijk.ijkplayer.IjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 抖音视频播放器：每次 startPlayback 新建 IjkVideoView 放进容器播放，播完停在结尾（resume 从头再播），
 * 出错和信息事件转给页面。
 */
public class DouYinVideoPlayView extends LinearLayout implements IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {

    /**
     * Put in front of every URL before it is parsed into the player's URI.
     */
    private static final String CACHE_PREFIX = "cache:";

    private FrameLayout videoContainer;
    private ImageView startIcon;
    private IjkVideoView videoView;
    private String videoUrl;
    /**
     * Passed unchanged to the IjkVideoView constructor; its meaning belongs to that class.
     */
    private int playerMode;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnErrorListener errorListener;

    public DouYinVideoPlayView(Context context) {
        super(context);
        initView(context);
    }

    public DouYinVideoPlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DouYinVideoPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_douyin_videoplayview, this);
        videoContainer = findViewById(R.id.layout_video_container);
        startIcon = findViewById(R.id.iv_start);
    }

    /**
     * entity 是这段视频的数据，播放本身只用地址和播放器类型。
     */
    public void setVideoData(String videoUrl, int playerMode, DouYinVideoEntity entity) {
        this.videoUrl = videoUrl;
        this.playerMode = playerMode;
    }

    /**
     * 释放上一段视频的播放器并清空容器。
     */
    public void reset() {
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        // The container is cleared even when no player existed, so no view from an earlier
        // playback stays in it.
        videoContainer.removeAllViews();
        startIcon.setVisibility(View.GONE);
    }

    /**
     * 地址为空时不播；地址加 "cache:" 前缀，经播放器缓存读取。
     */
    public void startPlayback() {
        // An empty or null URL returns before reset, so any player already in the container is
        // left as it is.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        reset();
        videoView = new IjkVideoView(getContext(), playerMode);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoContainer.addView(videoView);
        // A stored URL of a.mp4 reaches the player as cache:a.mp4.
        videoView.setVideoURI(Uri.parse(CACHE_PREFIX + videoUrl));
        videoView.start();
        // Keeps the screen on while playing; pause, stop, completion and error each turn it off
        // again.
        setKeepScreenOn(true);
    }

    public void stop() {
        if (videoView != null) {
            videoView.release();
            startIcon.setVisibility(View.GONE);
            setKeepScreenOn(false);
        }
    }

    public void pause() {
        if (videoView != null) {
            videoView.pause();
            // The start icon appears on pause and on completion; resume and stop hide it.
            startIcon.setVisibility(View.VISIBLE);
            setKeepScreenOn(false);
        }
    }

    /**
     * Does nothing before the first startPlayback; otherwise it starts the same player again
     * without building a new one.
     */
    public void resume() {
        if (videoView != null) {
            videoView.start();
            startIcon.setVisibility(View.GONE);
            setKeepScreenOn(true);
        }
    }

    /**
     * 播放器上不叠加广告层，没有要关的；返回键照常交给页面。
     */
    public void dismissAd() {
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    public boolean isCompleted() {
        // The status checks return false before the first startPlayback, because no player exists
        // yet.
        return videoView != null && videoView.getCurrentStatue() == IjkVideoView.STATE_PLAYBACK_COMPLETED;
    }

    public boolean isError() {
        return videoView != null && videoView.getCurrentStatue() == IjkVideoView.STATE_ERROR;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Only the icon and the screen flag change here; the player stays in the container, so
        // isCompleted can report the end.
        startIcon.setVisibility(View.VISIBLE);
        setKeepScreenOn(false);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        setKeepScreenOn(false);
        // The screen flag is released before the listener runs. With no listener the result is
        // false, meaning the error was not handled.
        return errorListener != null && errorListener.onError(mp, what, extra);
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Info events reach the page only through this forwarding; without a listener the result
        // is false.
        return infoListener != null && infoListener.onInfo(mp, what, extra);
    }
}
