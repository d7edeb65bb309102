/*
 * Interface an ad view uses to drive a video player: it sets the listeners and a Uri, controls
 * playback with start, pause, resume and seekTo, queries state and position, and puts the View
 * from getView on screen.
 */
package com.fenvenex.dsp;

import android.net.Uri;
import android.view.View;

import com.fenvenex.dsp.newvideo.nativevideo.OnCompletionListener;
import com.fenvenex.dsp.newvideo.nativevideo.OnErrorListener;
import com.fenvenex.dsp.newvideo.nativevideo.OnInfoListener;
import com.fenvenex.dsp.newvideo.nativevideo.OnPreparedListener;

/**
 * 视频播放器
 */
public interface VideoPlayer {

    void setOnPreparedListener(OnPreparedListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnInfoListener(OnInfoListener l);

    void setVideoURI(Uri uri);

    void start();

    void pause();

    void resume();

    boolean isPlaying();

    int getDuration();

    void seekTo(int position);

    int getCurrentStatus();

    int getCurrentPosition();

    View getView();
}
