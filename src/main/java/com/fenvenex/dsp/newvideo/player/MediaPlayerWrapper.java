/*
 * Wraps a single android MediaPlayer, creating it lazily in play and turning each of its listener
 * callbacks into a message on the given Handler. play records a seek position and a start wish,
 * then either applies them at once when the player is already prepared or leaves them for
 * onPrepared to apply after prepareAsync finishes. A surface set before the player exists is kept
 * and attached when play builds the player. The prepared, preparing, started and paused flags
 * follow the lifecycle. release clears them and drops the player, so the next play with prepare
 * true builds a fresh one.
 */
package com.fenvenex.dsp.newvideo.player;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.fenvenex.dsp.newvideo.model.VideoSource;

/**
 * Drives one MediaPlayer and reports to the handler: 108 duration and 109 position (obj Long),
 * 302 completion, 303 error (arg1 what, arg2 extra), 304 info, 305 prepared, 308 bad player
 * state, 309 released, 311 video size changed.
 */
public class MediaPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    private final Handler handler;
    private MediaPlayer mediaPlayer;
    private VideoSource videoSource;
    /**
     * Kept so that a player built later in play can be given the surface; setSurfaceHolder stores
     * the holder's surface but hands an existing player the holder through setDisplay.
     */
    private Surface surface;
    private boolean prepared;
    /**
     * True only between prepareAsync and onPrepared or onError; it stops a second play from
     * starting another preparation while one is in flight.
     */
    private boolean preparing;
    private boolean started;
    private boolean paused;
    /** Where to seek once prepared, -1 for none. */
    private long pendingSeek = -1;
    /**
     * Start wish from the last play call, read by applyPending.
     */
    private boolean startWhenPrepared;

    public MediaPlayerWrapper(Handler handler) {
        this.handler = handler;
    }

    public void setDataSource(VideoSource videoSource) {
        this.videoSource = videoSource;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // A new Surface wrapping the texture is made on every call.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        surface = holder.getSurface();
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    /**
     * Prepares the source the first time (when prepare is true), then seeks to position when it is
     * positive and starts playing when start is true.
     */
    public void play(boolean prepare, long position, boolean start) {
        // Zero or a negative position means no seek. For example, play(true, 0, true) only starts,
        // while play(true, 5000, true) seeks to 5000 ms first.
        pendingSeek = position > 0 ? position : -1;
        startWhenPrepared = start;
        // Once prepared, the prepare argument no longer matters: the new seek and start wish take
        // effect immediately.
        if (prepared) {
            applyPending();
            return;
        }
        // Without prepare, or while preparing, only the recorded seek and start wish are kept. A
        // preparation in flight applies them in onPrepared.
        if (!prepare || preparing) {
            return;
        }
        // A missing source or url is reported as 308, the same as a failed setup.
        if (videoSource == null || videoSource.url == null) {
            send(308, 0, 0, null);
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setDataSource(videoSource.url);
            // Set before prepareAsync so that a throw from it is caught and the flag is cleared
            // again below.
            preparing = true;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any failure while building or preparing the player clears preparing and reports 308.
            preparing = false;
            send(308, 0, 0, null);
        }
    }

    private void applyPending() {
        if (pendingSeek > 0) {
            // seekTo takes milliseconds as an int.
            mediaPlayer.seekTo((int) pendingSeek);
            // Cleared so that a later play or prepare does not repeat the seek.
            pendingSeek = -1;
        }
        if (startWhenPrepared) {
            mediaPlayer.start();
            started = true;
            paused = false;
        }
    }

    public void pause() {
        // Does nothing unless prepared and actually playing, so paused only turns true on a real
        // pause.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    public void resume() {
        // Starts any prepared player that is not playing, including one that has reached its end.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            started = true;
            paused = false;
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isStarted() {
        return started;
    }

    public void updateDuration() {
        if (prepared) {
            // MediaPlayer gives the duration as an int in ms; it is boxed as a Long in obj.
            send(108, 0, 0, (long) mediaPlayer.getDuration());
        }
    }

    public void updateCurrentPosition() {
        if (prepared) {
            send(109, 0, 0, (long) mediaPlayer.getCurrentPosition());
        }
    }

    /**
     * Errors from MediaPlayer.release are ignored. The flags are reset and 309 is sent even when
     * no player existed.
     */
    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception ignore) {
            }
            mediaPlayer = null;
        }
        prepared = false;
        preparing = false;
        started = false;
        paused = false;
        send(309, 0, 0, null);
    }

    private void send(int what, int arg1, int arg2, Object obj) {
        // Without a handler, events are dropped.
        if (handler != null) {
            Message msg = handler.obtainMessage(what, arg1, arg2, obj);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 305 and the duration go out before applyPending, so the handler hears that the player is
        // prepared before playback starts.
        preparing = false;
        prepared = true;
        send(305, 0, 0, null);
        send(108, 0, 0, (long) mp.getDuration());
        applyPending();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        send(302, 0, 0, null);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, which keeps MediaPlayer from calling
        // onCompletion after it. prepared is left as it was.
        preparing = false;
        send(303, what, extra, null);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        send(304, what, extra, null);
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Width travels in arg1 and height in arg2.
        send(311, width, height, null);
    }
}
