/*
 * Declares the controls of a music player: toggling, pausing, stopping and releasing playback,
 * choosing a MusicMediaSource, and attaching or detaching MediaPlayer buffering, completion, error
 * and prepared listeners. Each add method has a matching remove method for the same listener type,
 * and every listener parameter accepts null.
 */
package com.renrefen.megatron.music.control.player

import android.media.MediaPlayer
import com.renrefen.megatron.common.bean.MusicMediaSource

/**
 * 音乐播放器
 */
interface MusicPlayer {

    /**
     * 切换播放状态
     */
    fun toggle()

    fun addBufferingUpdateListener(bufferingListener: MediaPlayer.OnBufferingUpdateListener?)

    fun addCompletionListener(playCompletionListener: MediaPlayer.OnCompletionListener?)

    fun addErrorListener(playErrorListener: MediaPlayer.OnErrorListener?)

    fun addPreparedListener(preparedListener: MediaPlayer.OnPreparedListener?)

    fun setMediaSource(mediaSource: MusicMediaSource)

    fun removeBufferingUpdateListener(bufferingListener: MediaPlayer.OnBufferingUpdateListener?)

    fun removeCompletionListener(playCompletionListener: MediaPlayer.OnCompletionListener?)

    fun removeErrorListener(playErrorListener: MediaPlayer.OnErrorListener?)

    fun removePreparedListener(preparedListener: MediaPlayer.OnPreparedListener?)

    fun isPlaying(): Boolean

    fun pause()

    fun stop()

    fun release()
}
