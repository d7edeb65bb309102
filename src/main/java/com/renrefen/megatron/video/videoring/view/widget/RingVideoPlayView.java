/*
 * Plays one video in a newly created IjkVideoView on each start and loops it on completion, while
 * tracking a progress bar, an effective play time and a loop count. The view registers itself as
 * the player's prepared, completion, error and info listener, and forwards those events to
 * listeners set by the owning page. A one-second ticker on mainHandler updates the bar and reports
 * progress. It starts on prepare, buffering end, resume and replay, and stops on pause, stop,
 * error, buffering start and completion. setVideoSource must be called before startPlayback, which
 * does nothing while the path is empty.
 */
package com.renrefen.megatron.video.videoring.view.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.RingVideoEntity;
import com.renrefen.megatron.floattimer.FloatTimerManager;
import com.renrefen.megatron.report.ReportHelper;
import com.renrefen.megatron.task.TaskManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.ijk.ijkplayer.IjkVideoView;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.NetworkUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class RingVideoPlayView extends LinearLayout implements IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {

    private static final String TAG = "RingVideoPlayView";
    private static final String CACHE_PREFIX = "cache:";
    /**
     * 40 minutes in milliseconds, which is 2,400,000.
     */
    private static final int TRAFFIC_HINT_INTERVAL = 40 * 60 * 1000;
    /**
     * Each instance has its own handler, so stopProgressTimer clears only this view's ticks.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so the traffic toast is throttled across all instances in the process, not per view.
     */
    private static long lastTrafficHintTime;

    private Context context;
    private FrameLayout videoContainer;
    private IjkVideoView videoView;
    private String videoPath;
    private int playerType;
    private ImageView startIcon;
    private ProgressBar progressBar;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private ProgressListener playingListener;

    /**
     * Grows by 1000 on every tick whatever the real position is; only reset clears it.
     */
    private long effectivePlayTime = 0; // 有效播放时长

    private RingVideoEntity entity;

    /**
     * Starts at 1 and grows on each replay; startFloatTimerIfFirst and onCompletion treat 1 as the
     * first pass.
     */
    private int loopTimes = 1;
    private int playCounter = 0;

    public RingVideoPlayView(Context context) {
        super(context);
        initView(context);
    }

    public RingVideoPlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RingVideoPlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(this.context, R.layout.item_douyin_videoplayview, this);
        videoContainer = findViewById(R.id.layout_video_container);
        startIcon = findViewById(R.id.iv_start);
        progressBar = findViewById(R.id.progress_bar_video);
    }

    private int getDuration() {
        return videoView != null ? videoView.getDuration() : 0;
    }

    private void notifyMobileTraffic() {
        // Only network type 2 triggers the hint, at most once per TRAFFIC_HINT_INTERVAL: a hint at
        // 0 ms blocks others until more than 2,400,000 ms have passed.
        if (NetworkUtils.getNetworkType(context) == 2) {
            long curTime = System.currentTimeMillis();
            if (curTime - lastTrafficHintTime > TRAFFIC_HINT_INTERVAL) {
                lastTrafficHintTime = curTime;
                ToastUtils.showToast(R.string.is_playing_with_traffic);
            }
        }
    }

    private void replay() {
        // loopTimes is raised before startProgressTimer, so startFloatTimerIfFirst skips the float
        // timer on replays.
        loopTimes++;
        videoView.start();
        setKeepScreenOnWhenPlay(true);
        startProgressTimer();
    }

    private void startProgressTimer() {
        // Clearing first keeps a single tick chain alive. The first tick comes one second after
        // this call.
        stopProgressTimer();
        progressBar.setProgress(0);
        mainHandler.postDelayed(new Runnable() {

            boolean reachedStart = false;
            boolean reachedQuarter = false;
            boolean reachedHalf = false;
            boolean reachedThreeQuarters = false;

            @Override
            public void run() {
                effectivePlayTime += 1000;

                // The next tick is scheduled before the work, so the chain runs every second until
                // stopProgressTimer clears it.
                mainHandler.postDelayed(this, 1000);
                int duration = videoView.getDuration();
                int position = videoView.getCurrentPosition();

                // Percent played: position 15000 of duration 60000 gives 25. With duration 0, the
                // double division gives NaN or Infinity, which the int cast turns into 0 or
                // Integer.MAX_VALUE.
                progressBar.setProgress((int) (position * 100.0 / duration));

                if (position > 0 && !reachedStart) {
                    reachedStart = true;
                }

                if (position > 0 && position >= duration / 4 && !reachedQuarter) {
                    reachedQuarter = true;
                }

                if (position > 0 && position >= duration / 2 && !reachedHalf) {
                    reachedHalf = true;
                }

                if (position > 0 && position >= duration * 3 / 4 && !reachedThreeQuarters) {
                    reachedThreeQuarters = true;
                }

                if (playingListener != null) {
                    playingListener.onProgress(videoView.getDuration(),
                            videoView.getCurrentPosition());
                }

            }
        }, 1000);
        startFloatTimerIfFirst();
    }

    /**
     * Resumes the float timer only on the first pass. After the first completion, the countdown
     * that stopProgressTimer stopped stays stopped through replays.
     */
    private void startFloatTimerIfFirst() {
        if (loopTimes > 1) return;

        FloatTimerManager.getInstance().resumeProgress();
    }

    private void stopProgressTimer() {
        mainHandler.removeCallbacksAndMessages(null);
        FloatTimerManager.getInstance().stopCountdown();
    }

    private void setKeepScreenOnWhenPlay(boolean keep) {
        if (videoView != null) {
            videoView.setKeepScreenOn(keep);
        }
    }

    /**
     * Each call releases any previous player view and builds a new one of playerType. The progress
     * ticker starts in onPrepared, not here.
     */
    public void startPlayback() {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }

        videoContainer.removeAllViews();

        if (videoView != null) {
            videoView.release();
        }

        videoView = new IjkVideoView(context, playerType);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);

        videoContainer.addView(videoView);

        // The path gets a prefix, so "a.mp4" becomes "cache:a.mp4".
        Uri videoUri = Uri.parse(CACHE_PREFIX + videoPath);

        videoView.setVideoURI(videoUri);
        videoView.start();

        notifyMobileTraffic();

        setKeepScreenOnWhenPlay(true);
    }

    public void setVideoSource(String path, int playerType, RingVideoEntity entity) {
        this.videoPath = path;
        this.playerType = playerType;
        this.entity = entity;
    }

    /**
     * Clears the per-play counters; the page calls this before each play.
     */
    public void reset() {
        this.effectivePlayTime = 0;
        this.loopTimes = 1;
        this.playCounter = 0;

        if (!CommonUtils.isNull(entity)) {
            ReportHelper.resetGameLog(entity.getGameLog());
        }
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    public boolean isPaused() {
        // Compares the player's getCurrentStatue with 4 here and with -1 in isError. Both checks
        // are false before the first startPlayback.
        return videoView != null && videoView.getCurrentStatue() == 4;
    }

    public boolean isError() {
        return videoView != null && videoView.getCurrentStatue() == -1;
    }

    public void resumePlayback() {
        if (videoView != null) {
            videoView.start();
            startIcon.setVisibility(View.GONE);
            startProgressTimer();
            setKeepScreenOnWhenPlay(true);
        }
    }

    public void pausePlayback() {
        if (videoView != null) {

            // Ad entities also call onPlaybackIdle before the pause.
            if (!CommonUtils.isNull(entity) && entity.isVastAd()) {
                this.onPlaybackIdle();
            }

            startIcon.setVisibility(View.VISIBLE);
            videoView.pause();
            stopProgressTimer();
            setKeepScreenOnWhenPlay(false);
        }
    }

    // 监听暂停状态
    public void onPlaybackIdle() {

    }

    public long getEffectivePlayTime() {
        return effectivePlayTime;
    }

    public int getLoopTimes() {
        return loopTimes;
    }

    public void stopPlayback() {
        // Release keeps the videoView reference; the next startPlayback replaces it with a new
        // view.
        if (videoView != null) {
            videoView.release();
            startIcon.setVisibility(View.GONE);
            stopProgressTimer();
            setKeepScreenOnWhenPlay(false);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnPlayingListener(ProgressListener listener) {
        this.playingListener = listener;
    }

    public interface ProgressListener {
        void onProgress(int duration, int currentTime);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {

        if (progressBar != null) {
            progressBar.setProgress(100);
        }
        stopProgressTimer();

        // The dot is reported only when the first pass ends, with the id and a title-uploader
        // label.
        if (loopTimes == 1 && !CommonUtils.isNull(entity)) {
            TaskManager.INSTANCE.reportDot(getContext(), "1",
                    entity.getId(), entity.getNm() + "-" + entity.getUname());
        }

        // Completion always restarts the same player, so the video loops until it is paused or
        // stopped.
        replay();
    }

    @Override
    public boolean onError(IMediaPlayer mediaPlayer, int i, int i1) {
        // The ticker stops before the owner's error listener runs, and false is returned whatever
        // that listener answers.
        stopProgressTimer();
        if (errorListener != null) {
            errorListener.onError(mediaPlayer, i, i1);
        }
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {

        switch (i) {
            // Buffering stops the ticker, so effective time stops growing. Buffering end restarts
            // it, which also resets the bar to 0 until the next tick.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                stopProgressTimer();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                startProgressTimer();
                break;
            default:
                break;
        }

        if (infoListener != null) {
            infoListener.onInfo(iMediaPlayer, i, i1);
        }

        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {

        // The first tick of each start is scheduled here, once the player is prepared.
        startProgressTimer();
        if (preparedListener != null) {
            preparedListener.onPrepared(iMediaPlayer);
        }
    }
}
