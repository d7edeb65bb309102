/*
 * Runnable that, on each run, asks the playback binder to broadcast its current playing state
 * under the progress-update action.
 */
package com.renrefen.megatron.music.control.service

/**
 * 播放进度定时任务：每次执行广播一次当前进度；已不在播放时，broadcastState 会停掉定时器
 */
class ProgressRunnable(private val binder: MusicControlService.PlaybackBinder) : Runnable {

    override fun run() {
        binder.broadcastState(
                binder.isPlaying(),
                false,
                "com.renrefen.megatron.ACTION_MEDIA_PLAY_UPDATE_PROGRESS")
    }
}
