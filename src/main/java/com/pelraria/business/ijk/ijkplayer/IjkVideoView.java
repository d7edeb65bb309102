/*
 * Plays one video at a time with the platform MediaPlayer on a TextureView filling this
 * FrameLayout. setVideoURI discards any previous player, builds a new one and prepares it
 * asynchronously. The MediaPlayer callbacks then move currentState and forward to the IMediaPlayer
 * listeners, passing them the player adapter. Surface and player can appear in either order, so
 * both the texture callback and openVideo attach whatever is present. A start() that arrives
 * during preparation is remembered in startWhenPrepared and carried out in onPrepared.
 */
package com.pelraria.business.ijk.ijkplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放 View：TextureView 上用 android.media.MediaPlayer 播放，回调 IMediaPlayer 的监听。
 * “cache:” 开头的地址去掉前缀后播放。状态：-1 出错，0 空闲，1 准备中，2 已准备，3 播放中，4 暂停，5 播放完成
 */
public class IjkVideoView extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private static final String CACHE_PREFIX = "cache:";

    /**
     * Stored and returned by getPlayerType; playback always uses MediaPlayer.
     */
    private final int playerType;
    private final TextureView textureView;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private Uri uri;
    private int currentState = STATE_IDLE;
    /**
     * Set when start() comes before the player is ready; cleared by pause, stop, completion, error
     * and release.
     */
    private boolean startWhenPrepared;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    /**
     * 交给监听的播放器（本 View 的播放控制）
     */
    private final IMediaPlayer player = new IMediaPlayer() {
        // Calls a listener makes through this adapter go through the view's own state checks.
        @Override
        public void start() {
            IjkVideoView.this.start();
        }

        @Override
        public void pause() {
            IjkVideoView.this.pause();
        }

        @Override
        public void stop() {
            IjkVideoView.this.stop();
        }

        @Override
        public void release() {
            IjkVideoView.this.release();
        }

        @Override
        public boolean isPlaying() {
            return IjkVideoView.this.isPlaying();
        }

        @Override
        public long getDuration() {
            // Widens the view's int millisecond value to long.
            return IjkVideoView.this.getDuration();
        }

        @Override
        public long getCurrentPosition() {
            return IjkVideoView.this.getCurrentPosition();
        }
    };

    public IjkVideoView(Context context, int playerType) {
        super(context);
        this.playerType = playerType;
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // If the texture arrives after openVideo, the existing player gets the surface
                // here; otherwise openVideo attaches it.
                surface = new Surface(texture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // Detaches the player before the Surface is released, so it stops drawing into it
                // first.
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(null);
                }
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(textureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        openVideo();
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // Releasing first also resets state to IDLE and clears startWhenPrepared, so a start()
        // issued before setVideoURI does not autoplay; start must come afterwards.
        releasePlayer();
        String text = uri.toString();
        // For example, "cache:" + x plays x; other addresses are used as given.
        Uri source = text.startsWith(CACHE_PREFIX) ? Uri.parse(text.substring(CACHE_PREFIX.length())) : uri;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                currentState = STATE_PREPARED;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(player);
                }
                // Carries out a start() that came in while preparing.
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion cancels a pending start; a later start() plays again because
                // COMPLETED still counts as a playback state.
                currentState = STATE_PLAYBACK_COMPLETED;
                startWhenPrepared = false;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(player);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                currentState = STATE_ERROR;
                startWhenPrepared = false;
                // Returning false, when no error listener is set or it declines, makes MediaPlayer
                // also call onCompletion, which then moves the state from ERROR to
                // PLAYBACK_COMPLETED.
                return onErrorListener != null && onErrorListener.onError(player, what, extra);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(player, what, extra);
            }
        });
        try {
            mediaPlayer.setDataSource(getContext(), source);
            // The surface may not exist yet; the texture callback attaches it later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            currentState = STATE_PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A setDataSource failure lands here: the listener gets MEDIA_ERROR_UNKNOWN with extra
            // 0, and the player object is kept until the next release.
            currentState = STATE_ERROR;
            if (onErrorListener != null) {
                onErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private boolean isInPlaybackState() {
        // True only for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            startWhenPrepared = false;
        } else {
            // Not ready yet, so the request is remembered and onPrepared starts playback.
            startWhenPrepared = true;
        }
    }

    public void pause() {
        // When not actually playing, nothing changes except that a pending start is cancelled.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        startWhenPrepared = false;
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                // MediaPlayer.stop throws IllegalStateException in some states; that is ignored so
                // the state still becomes IDLE.
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            // After stop nothing prepares the player again, so start() only records a pending
            // start until the next setVideoURI.
            currentState = STATE_IDLE;
        }
        startWhenPrepared = false;
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * 时长（毫秒），未准备好时为 0
     */
    public int getDuration() {
        // Returns 0 before preparation, after an error and after stop.
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Returns the raw state constant, e.g. -1 after an error.
     */
    public int getCurrentStatue() {
        return currentState;
    }

    /**
     * 释放播放器（View 仍可再次 setVideoURI）
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            // The view's listener fields survive this, so a later setVideoURI reports to the same
            // listeners.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentState = STATE_IDLE;
        startWhenPrepared = false;
    }

    /**
     * Same as releasePlayer; the listener adapter's release() ends up here.
     */
    public void release() {
        releasePlayer();
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.onInfoListener = listener;
    }
}
