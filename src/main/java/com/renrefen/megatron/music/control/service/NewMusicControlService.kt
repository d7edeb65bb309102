/*
 * Subclasses MusicControlService only to log each lifecycle callback with LogUtils.e and then
 * defer to the parent; on creation the log follows super, while on destroy it precedes super.
 */
package com.renrefen.megatron.music.control.service

import android.content.Intent
import android.os.IBinder

import com.pelraria.lib.common.log.LogUtils

/**
 * 在 [MusicControlService] 的各生命周期回调中额外打印日志。
 */
class NewMusicControlService : MusicControlService() {

    override fun onCreate() {
        super.onCreate()
        LogUtils.e("onCreate")
    }

    override fun onDestroy() {
        LogUtils.e("onDestroy")
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        LogUtils.e("onBind")
        return super.onBind(intent)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        LogUtils.e("onUnbind")
        return super.onUnbind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.e("onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }
}
