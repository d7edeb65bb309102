/*
 * Wraps one full-size NativeVideoView and turns its prepared, completion and pause moments into
 * TrackEvents of the ad's EventReporter. setVideo stores the reporter before starting playback, so
 * the callbacks set in the constructor find it; with no reporter the video plays and nothing is
 * reported.
 */
package com.fenvenex.shadow.widget;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvenex.dsp.newvideo.nativevideo.NativeVideoView;
import com.fenvenex.dsp.newvideo.nativevideo.OnCompletionListener;
import com.fenvenex.dsp.newvideo.nativevideo.OnPreparedListener;
import com.fenvenex.dsp.track.TrackEvent;
import com.fenvenex.xm.report.EventReporter;

/**
 * Plays the video of a DOUYIN-style XM ad over and over, and tells the ad's reporter of its start
 * ("1", with the show), each end ("7") and each pause ("8").
 */
public class DouYinAdvVideoPlayView extends FrameLayout {
    private final NativeVideoView videoView;
    private EventReporter reporter;

    public DouYinAdvVideoPlayView(Context context) {
        super(context);
        videoView = new NativeVideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                if (reporter != null) {
                    // Reported at position 0 and then counted as a show, each time the player
                    // reports prepared.
                    reporter.report(new TrackEvent("1", 0));
                    reporter.onShow();
                }
            }
        });
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (reporter != null) {
                    // The end is reported at the full duration, then the player rewinds to 0.
                    reporter.report(new TrackEvent("7", videoView.getDuration()));
                    reporter.onVideoComplete();
                }
                videoView.seekTo(0);
            }
        });
    }

    public void setVideo(String url, EventReporter reporter) {
        this.reporter = reporter;
        // A null url becomes an empty Uri instead of reaching Uri.parse as null.
        videoView.setVideoURI(Uri.parse(url == null ? "" : url));
        videoView.start();
    }

    public void pause() {
        // Only a pause of a playing video is reported, with its position, so a second pause in a
        // row sends nothing.
        if (videoView.isPlaying() && reporter != null) {
            reporter.report(new TrackEvent("8", videoView.getCurrentPosition()));
        }
        videoView.pause();
    }

    public void resume() {
        videoView.resume();
    }
}
