/*
 * Runs a bound service whose binder drives one shared MediaPlayer and passes its callbacks on to
 * listeners that clients register. Starting playback requests audio focus and broadcasts the new
 * state. It then either prepares the source asynchronously and starts in onPrepared, or starts at
 * once when the source is already prepared. A transient focus loss pauses playback and a later
 * gain resumes it, while a wired or Bluetooth headset disconnect pauses through a receiver held
 * from onCreate to onDestroy. The flags playing, prepared and startOnPrepared tie these paths
 * together, and a scheduled executor ticks progress while playing.
 */
package com.renrefen.megatron.music.control.service

import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Binder
import android.os.Build
import android.os.IBinder
import com.renrefen.megatron.common.bean.MusicMediaSource
import com.renrefen.megatron.music.control.compat.AudioFocusHelper
import com.renrefen.megatron.music.control.player.MusicPlayer
import com.pelraria.lib.common.log.LogUtils
import com.pelraria.lib.common.util.CommonUtils
import com.songwo.ring.extend.safeRunCatching
import com.tencent.bugly.crashreport.CrashReport
import java.io.FileNotFoundException
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 音乐播放服务
 */
open class MusicControlService : Service() {

    private var headsetReceiver: BroadcastReceiver? = null

    /**
     * Looked up on first use and shared by the binder's focus request and abandon paths.
     */
    private val mAudioManager: AudioManager by lazy {
        this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private val mMediaPlayer: MediaPlayer by lazy {
        MediaPlayer().apply {
            setAudioStreamType(AudioManager.STREAM_MUSIC)
        }
    }

    private val binder: PlaybackBinder = PlaybackBinder()

    override fun onBind(intent: Intent?): IBinder? = binder

    override fun onCreate() {
        super.onCreate()
        registerHeadsetReceiver()
    }

    override fun onDestroy() {
        // The receiver is removed before the binder releases the player, so a late disconnect
        // broadcast cannot call pause on a released player.
        unregisterHeadsetReceiver()
        binder.release()
        super.onDestroy()
    }

    private fun registerHeadsetReceiver() {
        headsetReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                intent ?: return
                LogUtils.e("action = ${intent.action}")
                // A missing state extra defaults to 0, the unplugged value, so it is also treated
                // as a disconnect.
                if ((intent.action == Intent.ACTION_HEADSET_PLUG)
                        && intent.getIntExtra("state", 0) == 0) {//耳机断开时，暂停播放
                    binder.pause()
                } else if (intent.action == BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED) {
                    // Reads the adapter's current headset profile state rather than the intent's
                    // extras, so any change event that arrives while no headset is connected
                    // pauses playback.
                    if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(
                                    BluetoothProfile.HEADSET) != BluetoothProfile.STATE_CONNECTED) {
                        //蓝牙断开时，暂停播放
                        binder.pause()
                    }
                }
            }
        }
        val intentFilter = IntentFilter().apply {
            addAction(Intent.ACTION_HEADSET_PLUG)
            addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        }
        this.registerReceiver(headsetReceiver, intentFilter)
    }

    private fun unregisterHeadsetReceiver() {
        headsetReceiver?.safeRunCatching { unregisterReceiver(it) }
    }

    /**
     * This is the player clients use. It implements MusicPlayer for callers, receives audio focus
     * changes and is the only MediaPlayer listener, passing each player callback on to the
     * registered lists.
     */
    inner class PlaybackBinder : Binder(),
            AudioManager.OnAudioFocusChangeListener,
            MusicPlayer,
            MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnErrorListener {

        /**
         * Set only when a transient focus loss interrupts playback. The next gain uses it, and a
         * permanent loss clears it.
         */
        private var resumeOnFocus: Boolean = false

        //是否已点击暂停按钮或播放按钮
        private var playing: Boolean = false

        // 是否在准备完成后开始播放
        private var startOnPrepared: Boolean = false

        /**
         * True from onPrepared until the next reset, stop or error. It decides whether
         * startPlayback can start directly or must prepare again.
         */
        private var prepared: Boolean = false

        private var progressTimer: ScheduledExecutorService? = null

        /**
         * Null after stop or release, which makes startPlayback return early and blocks resume on
         * focus gain. broadcastState writes its state and timings into this object.
         */
        private var mediaSource: MusicMediaSource? = null

        /**
         * These lists allow duplicates, so a listener added twice is called twice, and remove
         * takes out only one occurrence.
         */
        private val completionListeners = mutableListOf<MediaPlayer.OnCompletionListener>()

        private val bufferingListeners = mutableListOf<MediaPlayer.OnBufferingUpdateListener>()

        private val preparedListeners = mutableListOf<MediaPlayer.OnPreparedListener>()

        private val errorListeners = mutableListOf<MediaPlayer.OnErrorListener>()

        /**
         * The binder replaces any earlier listeners on the shared player, and clients get these
         * events only through the add methods.
         */
        init {
            mMediaPlayer.setOnBufferingUpdateListener(this)
            mMediaPlayer.setOnPreparedListener(this)
            mMediaPlayer.setOnCompletionListener(this)
            mMediaPlayer.setOnErrorListener(this)
        }

        /**
         * Example: with a prepared source that is paused, isPlaying is false. startPlayback(true,
         * false) then sees prepared and calls play without preparing again.
         */
        override fun toggle() {
            LogUtils.e("toggle ${this.isPlaying()}")
            if (this.isPlaying()) {
                pause()
            } else {
                startPlayback(true, false)
            }
        }

        override fun addBufferingUpdateListener(
                bufferingListener: MediaPlayer.OnBufferingUpdateListener?
        ) {
            bufferingListener?.apply {
                bufferingListeners.add(this)
            }
        }

        override fun addCompletionListener(playCompletionListener: MediaPlayer.OnCompletionListener?) {
            playCompletionListener?.run {
                completionListeners.add(this)
            }
        }

        override fun addErrorListener(playErrorListener: MediaPlayer.OnErrorListener?) {
            playErrorListener?.run {
                errorListeners.add(this)
            }
        }

        override fun addPreparedListener(preparedListener: MediaPlayer.OnPreparedListener?) {
            preparedListener?.run {
                preparedListeners.add(this)
            }
        }


        /**
         * Always prepares again, even if the same source is already prepared, because fromUser and
         * reset are both true.
         */
        override fun setMediaSource(mediaSource: MusicMediaSource) {
            this.mediaSource = mediaSource
            startPlayback(fromUser = true, reset = true)
        }

        override fun removeBufferingUpdateListener(bufferingListener: MediaPlayer.OnBufferingUpdateListener?) {
            bufferingListener?.apply {
                bufferingListeners.remove(this)
            }
        }

        override fun removeCompletionListener(playCompletionListener: MediaPlayer.OnCompletionListener?) {
            playCompletionListener?.run {
                completionListeners.remove(this)
            }
        }

        override fun removeErrorListener(playErrorListener: MediaPlayer.OnErrorListener?) {
            playErrorListener?.run {
                errorListeners.remove(this)
            }
        }

        override fun removePreparedListener(preparedListener: MediaPlayer.OnPreparedListener?) {
            preparedListener?.run {
                preparedListeners.remove(this)
            }
        }

        /**
         * The playing flag covers asynchronous preparation. Between prepareAsync and onPrepared
         * the player is not yet playing, but this still returns true, so toggle then pauses.
         */
        override fun isPlaying(): Boolean {
            return mMediaPlayer.isPlaying || playing
        }

        /**
         * Clearing playing stops a pending onPrepared from starting playback. The player stays
         * prepared, so a later toggle resumes with play instead of preparing again, and focus is
         * kept.
         */
        override fun pause() {
            LogUtils.e("pause")
            mMediaPlayer.pause()
            playing = false
            stopProgressTimer()
            broadcastState(
                    false,
                    false,
                    "com.renrefen.megatron.ACTION_MEDIA_PLAY_STATE_CHANGE")

        }

        /**
         * Clearing mediaSource means a later focus gain cannot resume, and toggle does nothing
         * until a new source is set.
         */
        override fun stop() {
            LogUtils.e("stop: $prepared")
            mediaSource = null
            if (prepared) mMediaPlayer.stop()
            stopProgressTimer()
            prepared = false
            startOnPrepared = false
            playing = false
            // 停止或暂停播放时不释放焦点
        }


        override fun release() {
            LogUtils.e("release")
            // These fields are cleared again by stop; the later stop call is what skips
            // mMediaPlayer.stop when nothing is prepared.
            mediaSource = null
            prepared = false
            startOnPrepared = false
            stop()
            // After this the player cannot be used again, and the lazy property will not recreate
            // it, so the binder is finished once release returns.
            mMediaPlayer.release()
            errorListeners.clear()
            preparedListeners.clear()
            bufferingListeners.clear()
            completionListeners.clear()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) AudioFocusHelper
                    .abandonFocus(mAudioManager)
            else mAudioManager.abandonAudioFocus(this)
        }

        // ------------------------------- 回调 ------------------------------- //
        override fun onAudioFocusChange(focusChange: Int) {
            LogUtils.e("onAudioFocusChange: $focusChange")
            // Other values, such as a request to duck, match no branch and are ignored.
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS -> {//释放焦点
                    // Permanent loss cancels any pending resume, pauses playback and gives up
                    // focus.
                    resumeOnFocus = false
                    if (isPlaying()) pause()
                    abandonAudioFocus()
                }

                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {//暂停播放
                    // Records whether to resume before pause clears the playing flag.
                    if (isPlaying()) resumeOnFocus = true
                    pause()
                }

                // Example: during playback, a transient loss sets resumeOnFocus and pauses. On
                // gain, isPlaying is false and resumeOnFocus is true, so startPlayback(false,
                // false) calls play if the source is still prepared, or prepares it again
                // otherwise.
                AudioManager.AUDIOFOCUS_GAIN -> { // 恢复播放
                    if (!isPlaying() && resumeOnFocus && mediaSource != null) {
                        startOnPrepared = true
                        startPlayback(fromUser = false, reset = false)
                    }
                    // Cleared on every gain, so a later gain never resumes playback that the user
                    // paused.
                    resumeOnFocus = false
                }
            }
        }


        // ------------------------------- MediaPlayer监听 ------------------------------- //
        override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
            LogUtils.e("onBufferingUpdate, $mp, $percent")
            bufferingListeners.forEach {
                it.onBufferingUpdate(mp, percent)
            }
        }

        // ------------------------------- MediaPlayer播放监听 ------------------------------- //
        /**
         * 在MediaPlayer播放完成时自动调用
         * 列表播放当前资源完成进入下一首
         */
        override fun onCompletion(mp: MediaPlayer?) {
            LogUtils.e("onCompletion, $mp, ${mp?.isPlaying}")
            // Announces the move to the next item with state false before any registered
            // completion listener runs.
            broadcastState(false, false, "com.renrefen.megatron.ACTION_MEDIA_PLAY_NEXT")
            completionListeners.forEach {
                it.onCompletion(mp)
            }
        }

        override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            LogUtils.e("play error: $mp, $what, $extra, ${mediaSource?.title}, ${mediaSource?.isPlaying}")
            // Listeners see the error while the player is still in its error state, and their
            // return values are not used.
            errorListeners.forEach {
                it.onError(mp, what, extra)
            }
            // Returns the player to idle, so prepared and playing are cleared with it. Returning
            // true stops onCompletion from being called for this error.
            mMediaPlayer.reset()
            prepared = false
            playing = false
            startOnPrepared = false
            stopProgressTimer()
            return true
        }


        override fun onPrepared(mp: MediaPlayer?) {
            LogUtils.e("onPrepared: $mp, $startOnPrepared")
            prepared = true
            preparedListeners.forEach {
                it.onPrepared(mp)
            }
            // Listeners run first. Playback starts only if startOnPrepared and playing are both
            // still set, so a pause during preparation leaves the source prepared but silent.
            if (startOnPrepared && playing) play()
        }

        // ------------------------------- 播放功能方法实现 ------------------------------- //
        private fun startPlayback(fromUser: Boolean, reset: Boolean) {
            LogUtils.e("mediaSource = $mediaSource, fromUser = $fromUser, reset = $reset")
            // An invalid source makes the call do nothing: no focus request, no broadcast and no
            // flag change.
            if (!isSourceValid(mediaSource)) return
            requestAudioFocus()
            try {
                // Set before preparing so that isPlaying reports true and onPrepared is allowed to
                // start.
                playing = true
                broadcastState(true, reset, "com.renrefen.megatron.ACTION_MEDIA_PLAY_STATE_CHANGE")
                // 新源资源或根据用户操作准备开始播放
                if ((fromUser && reset) || !prepared) {
                    startOnPrepared = true
                    prepared = false
                    // reset returns the player to idle, which setDataSource requires when a source
                    // was set before.
                    mMediaPlayer.reset()
                    mMediaPlayer.setDataSource(mediaSource!!.audiourl)
                    mMediaPlayer.prepareAsync()
                    // 开始播放
                } else play()
            } catch (e: FileNotFoundException) {
                LogUtils.printStackTrace(e)
            } catch (e: IllegalStateException) {
                LogUtils.printStackTrace(e)
                CrashReport.postCatchedException(
                        IllegalStateException("${mediaSource?.id}, ${mediaSource?.title}${mediaSource?.audiourl}")
                )
            }
        }


        /**
         * state goes into the intent and is copied into mediaSource.isPlaying. reset true skips
         * reading duration and position, as when a new source has not been prepared yet.
         */
        fun broadcastState(
                state: Boolean,
                reset: Boolean = false,
                action: String? = "com.renrefen.megatron.ACTION_MEDIA_PLAY_STATE_CHANGE"
        ) {
            // A progress update with state false sends nothing and only stops the timer.
            if ("com.renrefen.megatron.ACTION_MEDIA_PLAY_UPDATE_PROGRESS" == action && !state) {
                stopProgressTimer()
                return
            }
            val intent = Intent().apply {
                this.action = action
                mediaSource?.isPlaying = state
                if (!reset) {
                    mediaSource?.maxDuration = mMediaPlayer.duration
                    mediaSource?.currentDuration = mMediaPlayer.currentPosition
                }
                putExtra(
                        "key_media_play_source",
                        mediaSource
                )
                putExtra(
                        "key_media_play_state",
                        state
                )
                if ("com.renrefen.megatron.ACTION_MEDIA_PLAY_UPDATE_PROGRESS" == action) {
                    putExtra(
                            "key_media_play_duration_max",
                            mMediaPlayer.duration
                    )
                    putExtra(
                            "key_media_play_duration_progress",
                            mMediaPlayer.currentPosition
                    )
                }
            }
            this@MusicControlService.sendBroadcast(intent)
        }

        /**
         * False when the source is null or when CommonUtils.isCharSequenceEmpty reports its
         * audiourl empty.
         */
        private fun isSourceValid(mediaSource: MusicMediaSource?): Boolean {
            if (mediaSource == null || CommonUtils.isCharSequenceEmpty(mediaSource.audiourl)) {
                LogUtils.e("media source is illegal!")
                return false
            }
            return true
        }

        private fun play() {
            mMediaPlayer.start()
            startProgressTimer()
        }

        /**
         * Any earlier executor is stopped first, so only one ticks. Example: the first tick runs
         * 100 ms after start and then every 1000 ms, so by 2.5 s three ticks have run (100, 1100
         * and 2100 ms).
         */
        private fun startProgressTimer() {
            stopProgressTimer()
            Executors.newSingleThreadScheduledExecutor().apply {
                scheduleAtFixedRate(
                        ProgressRunnable(this@PlaybackBinder),
                        100,
                        1000,
                        TimeUnit.MILLISECONDS
                )
            }.also {
                progressTimer = it
            }
        }

        /**
         * After shutdown the executor runs no further periodic ticks. Clearing the field lets
         * startProgressTimer create a new one.
         */
        private fun stopProgressTimer() {
            val timer = progressTimer
            if (timer != null && !timer.isShutdown) {
                timer.safeRunCatching { scheduled -> scheduled.shutdown() }
            }
            progressTimer = null
        }

        /**
         * Both branches register this binder, so focus changes arrive in onAudioFocusChange on
         * either API level.
         */
        private fun requestAudioFocus() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) AudioFocusHelper
                    .requestFocus(mAudioManager, this)
            else mAudioManager.requestAudioFocus(
                    this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
            )
        }


        private fun abandonAudioFocus() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) AudioFocusHelper
                    .abandonFocus(mAudioManager)
            else mAudioManager.abandonAudioFocus(this)
        }

    }
}
