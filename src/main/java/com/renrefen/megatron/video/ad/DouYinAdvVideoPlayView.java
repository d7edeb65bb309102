/*
 * Plays one ad video in a loop inside an IjkVideoView that it rebuilds on every preparePlayer, and
 * reports playback events through the RewardVideoAd tracker given in setVideoData. A
 * once-per-second Runnable on the main-thread Handler counts play time, updates the progress bar
 * and reports tick and quarter-progress events; it starts on prepare, buffering end and resume and
 * is cancelled on pause, buffering start, error, completion and stop. On completion it reports the
 * end and restarts the same player through onPlayStarted, counting loops so the float countdown
 * only runs on the first pass. Player callbacks are handled here first and then passed to the
 * listeners set through the setters. setVideoData must come before preparePlayer, and
 * resetPlayState before a fresh run.
 */
package com.renrefen.megatron.video.ad;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.renrefen.megatron.R;
import com.renrefen.megatron.floattimer.FloatTimerManager;
import com.pelraria.business.ijk.ijkplayer.IjkVideoView;
import com.pelraria.lib.common.utils.NetworkUtil;
import com.fenvenex.dsp.ad.AdItem;
import com.fenvenex.dsp.track.RewardVideoAd;
import com.fenvenex.dsp.track.TrackEvent;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * @Description 抖音穿插视频广告
 */

public class DouYinAdvVideoPlayView extends LinearLayout implements IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {

    /**
     * Put in front of the video URL before Uri.parse in preparePlayer; a URL u is played as
     * "cache:" + u.
     */
    private static final String CACHE_PREFIX = "cache:";
    /**
     * Each instance has its own handler, so removeCallbacksAndMessages(null) on it cancels
     * only the pending ticks of this play view.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private IjkVideoView videoView;
    private ProgressBar progressBar;
    private ImageView playIcon;
    private FrameLayout videoContainer;
    private Context context;
    private String videoUrl;
    /**
     * Handed to the IjkVideoView constructor each time preparePlayer builds a player.
     */
    private int playerMode;
    /**
     * Grows by 1000 per tick, so it counts tick seconds in milliseconds rather than the player
     * position, and it stops growing while the timer is cancelled.
     */
    private long effectivePlayTime = 0;
    /**
     * Written only by the tick, so pause, completion, error and the page's stopPlay report a value
     * up to a second old, and 0 before the first tick.
     */
    private int currentPosition;
    private RewardVideoAd eventTracker;
    private AdItem adObject;

    /**
     * Starts at 1 and goes up once per completed pass in onPlayStarted; any value above 1 keeps
     * startFloatTimer from restarting the countdown.
     */
    private int loopTimes = 1;
    /**
     * Rises from 0 to at most 1 in onError and is cleared by resetPlayState.
     */
    private int errorRetryCount = 0;
    private IMediaPlayer.OnInfoListener externalInfoListener;
    private IMediaPlayer.OnErrorListener externalErrorListener;
    private IMediaPlayer.OnPreparedListener externalPreparedListener;

    /**
     * 40 * 60 * 1000 = 2,400,000 ms between traffic tips.
     */
    private static final int TRAFFIC_TIP_INTERVAL_MS = 40 * 60 * 1000;
    /**
     * Static, so the tip interval is shared by every play view in the process; starting at 0 means
     * the first tip shows at once.
     */
    private static long lastTrafficTipTime;
    /**
     * Index into the milestone table, 0 to 4; at 4 every progress event of this run has been
     * reported.
     */
    private int progressMilestoneIndex = 0;

    public DouYinAdvVideoPlayView(Context context) {
        super(context);
        initView(context);
    }

    public DouYinAdvVideoPlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DouYinAdvVideoPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(this.context, R.layout.item_douyin_videoplayview, this);
        videoContainer = findViewById(R.id.layout_video_container);
        playIcon = findViewById(R.id.iv_start);
        progressBar = findViewById(R.id.progress_bar_video);
    }

    private void showTrafficTip() {
        // The tip is only considered when the network type is 2.
        if (NetworkUtil.getNetworkType(context) == 2) {
            long currentTime = System.currentTimeMillis();
            // Example: a tip at time t blocks the next one until more than 2,400,000 ms later.
            if ((currentTime - lastTrafficTipTime) > TRAFFIC_TIP_INTERVAL_MS) {
                lastTrafficTipTime = currentTime;
                com.pelraria.business.common.toast.ToastUtil.show(context.getString(R.string.is_playing_with_traffic));
            }
        }
    }

    private void onPlayStarted() {
        // Incremented before startProgressTimer so startFloatTimer sees a value above 1 and skips
        // the countdown on repeat passes.
        ++loopTimes;

        // Restarts the same player after completion rather than preparing a new one.
        videoView.start();
        setKeepScreenOnWhenPlay(true);
        startProgressTimer();

        FloatTimerManager.getInstance().stopCountdown();

        // Reports event "11" at position 0 with the duration, a begin time of 0, status 1 and
        // scene 3 for the new pass.
        TrackEvent ev = new TrackEvent("11", 0);
        ev.extra = new com.fenvenex.dsp.track.EventExtra();
        ev.extra.duration = videoView.getDuration();
        ev.extra.beginTime = 0;
        ev.extra.status = 1;
        ev.extra.scene = 3;
        eventTracker.report(ev);
    }

    private void startProgressTimer() {
        // Cancelling first keeps at most one tick chain pending; otherwise a buffering end
        // followed by a resume would run two chains and count time twice.
        stopProgressTimer();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                effectivePlayTime += 1000;
                // The next tick is posted before the work below, so the chain keeps going until
                // stopProgressTimer clears it.
                mainHandler.postDelayed(this, 1000);
                int duration = videoView.getDuration();
                currentPosition = videoView.getCurrentPosition();
                // Example: position 15000 of 60000 gives 25; a zero duration gives NaN or
                // Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                progressBar.setProgress((int) (100.0 * currentPosition / duration));

                // 上报tick事件
                TrackEvent ev = new TrackEvent("tick", currentPosition);
                eventTracker.report(ev);

                // 上报百分比进度事件
                float[] milestones = new float[]{0, 0.25f, 0.5f, 0.75f};
                int length = milestones.length;
                String[] actions = new String[]{"3", "4", "5", "6"};
                // The position must be above 0, so "3" is not sent before the player has actually
                // advanced.
                if (currentPosition > 0 && progressMilestoneIndex < length) {
                    float progressRate = milestones[progressMilestoneIndex];
                    if (currentPosition >= progressRate * duration) {
                        ev = new TrackEvent(actions[progressMilestoneIndex], currentPosition);
                        eventTracker.report(ev);
                        ++progressMilestoneIndex;
                    }
                }
            }
        }, 1000);

        // Started with the tick chain, but startFloatTimer only acts while loopTimes is 1 or less.
        startFloatTimer();
    }

    private void startFloatTimer() {
        if (loopTimes > 1) {
            return;
        }

        FloatTimerManager.getInstance().startCountdown();
    }

    private void stopProgressTimer() {
        // Clears every pending runnable on this handler, which only ever holds the tick chain.
        mainHandler.removeCallbacksAndMessages(null);
        FloatTimerManager.getInstance().stopCountdown();
    }

    private void setKeepScreenOnWhenPlay(boolean keepScreen) {
        if (videoView != null) {
            videoView.setKeepScreenOn(keepScreen);
        }
    }

    //-----------------------prepared play-----------------------

    public void preparePlayer() {
        // 视频URL为空
        if (TextUtils.isEmpty(videoUrl)) {
            // Returns before touching the container, the old player or the tracker.
            return;
        }

        // 视频容器清空
        videoContainer.removeAllViews();

        // 之前的视频实例释放
        if (videoView != null) {
            // The old player is released before the new one is built so only one is alive at a
            // time.
            videoView.releasePlayer();
        }

        // 创建视频View
        videoView = new IjkVideoView(context, playerMode);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoContainer.addView(videoView);

        Uri videoUri = Uri.parse(CACHE_PREFIX + videoUrl);
        videoView.setVideoURI(videoUri);
        // start is called before prepare completes; the tick timer is only started later in
        // onPrepared.
        videoView.start();

        // 流量播放提示
        showTrafficTip();

        setKeepScreenOnWhenPlay(true);

        // 上报tick事件，0s
        TrackEvent ev1 = new TrackEvent("tick", 0);
        // Reports a tick at position 0 at once, since the timer's first tick comes a second after
        // onPrepared.
        eventTracker.report(ev1);
    }

    //-----------------------init-----------------------

    public void setVideoData(String videoUrl, int playerMode, RewardVideoAd eventTracker,
        AdItem adObject) {
        // Only stores the values; nothing plays until preparePlayer.
        this.videoUrl = videoUrl;
        this.playerMode = playerMode;
        this.eventTracker = eventTracker;
        this.adObject = adObject;
    }

    /**
     * Clears the play time, the loop count, the retry count and the progress milestone index.
     */
    public void resetPlayState() {
        effectivePlayTime = 0;
        // Without this reset a new run would skip milestones already sent in the previous one.
        progressMilestoneIndex = 0;
        loopTimes = 1;
        errorRetryCount = 0;
    }

    //-----------------------control-----------------------

    public boolean isPlaying() {
        // False before the first preparePlayer, when no player exists.
        return videoView != null && videoView.isPlaying();
    }

    public boolean isPlaybackComplete() {
        return videoView != null && videoView.getCurrentStatue() == 4;
    }

    public boolean isPlaybackError() {
        return videoView != null && videoView.getCurrentStatue() == -1;
    }

    public void resumePlayback() {
        if (videoView != null) {
            // Hides the play icon and restarts the tick chain; the float countdown comes back only
            // on the first pass.
            videoView.start();

            playIcon.setVisibility(GONE);
            startProgressTimer();
            setKeepScreenOnWhenPlay(true);
        }
    }

    public void pausePlayback() {
        if (videoView != null) {
            playIcon.setVisibility(VISIBLE);
            videoView.pause();
            // Stopping the ticks freezes effectivePlayTime and currentPosition while paused.
            stopProgressTimer();
            setKeepScreenOnWhenPlay(false);

            // 暂停时上报8事件
            TrackEvent ev1 = new TrackEvent("8", currentPosition);
            // Reports "8" at the last sampled position, followed by a "0" event with completed set
            // to 0.
            eventTracker.report(ev1);

            // 上报带播放信息的0事件
            TrackEvent ev2 = new TrackEvent("0", currentPosition);
            ev2.extra = new com.fenvenex.dsp.track.EventExtra();
            ev2.extra.status = 1;
            ev2.extra.duration = videoView.getDuration();
            ev2.extra.completed = 0;
            ev2.extra.scene = 1;
            eventTracker.report(ev2);
        }
    }

    public int getCurrentPosition() {
        // Returns the tick-sampled position, not a fresh query of the player.
        return currentPosition;
    }

    public int getDuration() {
        // Returns 0 while no player has been created.
        if (videoView != null) {
            return videoView.getDuration();
        }

        return 0;
    }

    public long getEffectivePlayTime() {
        return effectivePlayTime;
    }

    public int getLoopTimes() {
        return loopTimes;
    }

    public void stopPlayback() {
        if (videoView != null) {
            // Releases the player without reporting anything; the page's stopPlay sends its
            // reports before calling this.
            videoView.releasePlayer();
            playIcon.setVisibility(GONE);
            stopProgressTimer();
            setKeepScreenOnWhenPlay(false);
        }
    }

    //-----------------------listeners-----------------------

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (progressBar != null) {
            // Set to 100 because the last tick may have run up to a second before the end.
            progressBar.setProgress(100);
        }
        stopProgressTimer();

        // 播放结束时上报7事件
        TrackEvent ev1 = new TrackEvent("7", currentPosition);
        // Reports "7" at the last sampled position, followed by a "0" event with completed set to
        // 1.
        eventTracker.report(ev1);

        // 上报带播放信息的0事件
        TrackEvent ev2 = new TrackEvent("0", currentPosition);
        ev2.extra = new com.fenvenex.dsp.track.EventExtra();
        ev2.extra.status = 1;
        ev2.extra.duration = videoView.getDuration();
        ev2.extra.completed = 1;
        ev2.extra.scene = 1;
        eventTracker.report(ev2);

        // Loops playback by starting the same player again, which also reports event "11".
        onPlayStarted();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        stopProgressTimer();
        // Counts only errors with extra 1 while the context is an Activity, and never above 1.
        if (extra == 1) {
            if (context instanceof Activity) {
                if (errorRetryCount == 0) {
                    ++errorRetryCount;
                }
            }
        }

        if (externalErrorListener != null) {
            // The external listener, which on the ad page shows toasts, runs before the "33" error
            // event is reported.
            externalErrorListener.onError(mp, what, extra);
        }

        // 上报播放错误事件
        TrackEvent ev1 = new TrackEvent("33", currentPosition);
        eventTracker.report(ev1);
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Ticks stop during buffering so play time and milestones do not move while
                // playback is stalled.
                stopProgressTimer();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Ticks resume after buffering, and on the first pass the float countdown starts
                // again as well.
                startProgressTimer();
                break;
        }

        if (externalInfoListener != null) {
            // The external listener runs after the timer has been stopped or restarted for this
            // event.
            externalInfoListener.onInfo(mp, what, extra);
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Ticks start here, then the external listener runs, then "1" is reported and the ad item
        // is told the video is prepared.
        startProgressTimer();
        if (externalPreparedListener != null) {
            externalPreparedListener.onPrepared(mp);
        }
        TrackEvent ev1 = new TrackEvent("1", 0);
        eventTracker.report(ev1);

        // The item can be null when the page failed to read it from its source.
        if (adObject != null) {
            adObject.onVideoPrepared();
        }
    }

    //-----------------------setter-----------------------

    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        // Each setter holds a single listener, so a later call replaces the earlier one.
        externalErrorListener = onErrorListener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        externalInfoListener = onInfoListener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        externalPreparedListener = onPreparedListener;
    }

}
