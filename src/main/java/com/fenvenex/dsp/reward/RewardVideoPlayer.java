/*
 * Sets up the reward page in its constructor: fills the title, hides the close button, wires
 * clicks, places a NativeVideoView in the container and starts it at once. A main-looper Handler
 * runs the tick runnable once a second to count the remaining reward seconds down. Every path that
 * starts or stops the countdown first removes any pending tick, so at most one is ever queued. The
 * loading, completed, rewarded and closed flags decide what resume restarts. They also make reward
 * and close take effect once, even when both the countdown and the video's end, or several
 * dialogs, reach them.
 */
package com.fenvenex.dsp.reward;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvenex.dsp.R;
import com.fenvenex.dsp.ad.AdHelper;
import com.fenvenex.dsp.ad.AdItem;
import com.fenvenex.dsp.dialog.ErrorDialog;
import com.fenvenex.dsp.dialog.ProgressCounter;
import com.fenvenex.dsp.dialog.XMCloseDialog;
import com.fenvenex.dsp.newvideo.nativevideo.NativeVideoView;
import com.fenvenex.dsp.newvideo.nativevideo.OnCompletionListener;
import com.fenvenex.dsp.newvideo.nativevideo.OnErrorListener;
import com.fenvenex.dsp.newvideo.nativevideo.OnPreparedListener;
import com.fenvenex.xm.dialog.DialogListener;
import com.fenvenex.xm.report.EventReporter;
import com.fenvenex.xm.view.style.taildialog.TailDialogBase;

/**
 * Plays a reward video in the reward activity's layout: counts the reward time down once a second
 * while playing, grants the reward when it runs out (or the video ends), shows the ad's tail
 * dialog at the end and reports close when the page closes. Closing before the reward asks first.
 */
public class RewardVideoPlayer {

    /**
     * Told each time the video is prepared and the countdown begins.
     */
    public interface RewardVideoPlayerListener {
        void onPlayStart();
    }

    /** Reward time when the ad gives none, seconds. */
    static final int DEFAULT_REWARD_TIME = 15;

    private final Activity activity;
    private final RewardVideoAd ad;
    private final AdItem adItem;
    private final EventReporter reporter;
    private final NativeVideoView videoView;
    private final ProgressCounter counter;
    private final View closeView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardVideoPlayerListener listener;

    /**
     * True until the video is prepared or fails, and again while a retry reloads. resume will not
     * restart the countdown while it is set.
     */
    private boolean loading = true;
    private boolean completed;
    private boolean rewarded;
    private boolean closed;
    /**
     * Reward seconds still to count down; the progress counter shows this value.
     */
    private int remaining;
    /**
     * Counts every playback error on this page and is passed to the error dialog.
     */
    private int errorCount;

    /**
     * Each run takes one second off, shows the new value and, at zero, grants the reward instead
     * of rescheduling. With a reward time of 3, the first tick runs 1 s after prepare and shows 2,
     * the next shows 1, and the third shows 0 and rewards about 3 s after prepare.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Keeps remaining from going below zero.
            if (remaining > 0) {
                remaining--;
            }
            counter.setOverage(remaining);
            if (remaining == 0) {
                reward();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public RewardVideoPlayer(Activity activity, View contentView, RewardVideoAd ad) {
        this.activity = activity;
        this.ad = ad;
        this.adItem = ad.getAdItem();
        this.reporter = ad.getReporter();
        // A reward time of zero or less falls back to 15 seconds.
        remaining = adItem.getRewardTime() > 0 ? adItem.getRewardTime() : DEFAULT_REWARD_TIME;
        counter = contentView.findViewById(R.id.xm_reward_progressbar);
        counter.setMax(remaining);
        counter.setOverage(remaining);
        closeView = contentView.findViewById(R.id.xm_iv_close);
        // The close button stays hidden until reward makes it visible.
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askClose();
            }
        });
        TextView title = contentView.findViewById(R.id.xm_tv_title);
        title.setText(adItem.getTitle());
        // A tap on the bottom bar counts as an ad click.
        contentView.findViewById(R.id.xm_rl_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });

        videoView = new NativeVideoView(activity);
        ViewGroup container = contentView.findViewById(R.id.xm_video_container);
        container.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                onPlayStart();
            }
        });
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                onVideoEnd();
            }
        });
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public void onError(int what, int extra) {
                onPlayError();
            }
        });
        // A null video url is turned into an empty string before parsing.
        videoView.setVideoURI(Uri.parse(adItem.getVideoUrl() == null ? "" : adItem.getVideoUrl()));
        videoView.start();
    }

    public void setListener(RewardVideoPlayerListener listener) {
        this.listener = listener;
    }

    void onPlayStart() {
        loading = false;
        reporter.onShow();
        adItem.onVideoPrepared();
        // Removing first keeps only one tick queued if the video is prepared again after a retry.
        // remaining is kept, so the countdown resumes where it stopped.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
        if (listener != null) {
            listener.onPlayStart();
        }
    }

    void onVideoEnd() {
        completed = true;
        // When the video ends, the countdown stops and the reward is granted even if seconds
        // remain.
        handler.removeCallbacks(tick);
        reward();
        reporter.onVideoComplete();
        TailDialogBase.create(activity, adItem, new DialogListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onClick() {
                click();
            }

            @Override
            public void onClose() {
                // Closing the tail dialog finishes the page with mode 1.
                close(1);
            }
        }).show();
    }

    void onPlayError() {
        loading = false;
        handler.removeCallbacks(tick);
        errorCount++;
        ErrorDialog dialog = new ErrorDialog(activity);
        dialog.setListener(new ErrorDialog.ErrorDialogListener() {
            @Override
            public void onContinue() {
                // Stays true until the new preparation calls onPlayStart, which restarts the
                // countdown.
                loading = true;
                // Release followed by start replays the same URI from a fresh player.
                videoView.release();
                videoView.start();
            }

            @Override
            public void onClose() {
                close(0);
            }
        });
        dialog.showError(errorCount);
    }

    private void reward() {
        if (rewarded) {
            return;
        }
        rewarded = true;
        // The close button only appears here, once the reward is granted.
        closeView.setVisibility(View.VISIBLE);
        reporter.onReward();
    }

    private void click() {
        reporter.onClick();
        AdHelper.onAdClick(activity, adItem);
        // The bridge is told of the click only for download ads that have a bridge.
        if (adItem.isDownloadAd() && ad.getEventBridge() != null) {
            ad.getEventBridge().onPlay();
        }
    }

    /**
     * Before the reward, the user is asked whether to give it up.
     */
    private void askClose() {
        if (rewarded) {
            close(0);
            return;
        }
        // Pausing stops the countdown while the dialog is open; continuing goes through resume,
        // which restarts it.
        pause();
        new XMCloseDialog(activity, new XMCloseDialog.XMCloseDialogListener() {
            @Override
            public void onGiveUp() {
                close(0);
            }

            @Override
            public void onContinue() {
                resume();
            }
        }).show();
    }

    /**
     * @param mode 1 when the ad ended by itself (tail dialog closed), 0 when the user closed it
     */
    private void close(int mode) {
        // Several dialogs can lead here; only the first call releases, reports and finishes the
        // activity.
        if (closed) {
            return;
        }
        closed = true;
        release();
        reporter.onClose(mode);
        activity.finish();
    }

    public void pause() {
        handler.removeCallbacks(tick);
        videoView.pause();
    }

    public void resume() {
        videoView.resume();
        // The countdown restarts only for a prepared video that has not ended and has not yet
        // rewarded. A full second is waited after resume, so a second cut short by a pause starts
        // over: paused 0.6 s into a second, the next tick comes 1 s after resume.
        if (!loading && !completed && !rewarded) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void release() {
        handler.removeCallbacks(tick);
        videoView.release();
    }
}
