/*
 * Restarts the call listener when a broadcast with the custom auto-start action arrives, handing
 * CallListenerLauncher an Intent for CallListenerService along with two empty strings.
 */
package com.renrefen.megatron.tel.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renrefen.megatron.tel.service.CallListenerLauncher
import com.renrefen.megatron.tel.service.CallListenerService

/**
 * 自动启动广播接收器
 */
class AutoStartReceiver : BroadcastReceiver() {

    companion object {
        const val AUTO_START_ACTION = "lzls.auto_start_action"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Any other action, or a null context, is ignored.
        if (AUTO_START_ACTION == intent?.action && context != null) {
            CallListenerLauncher.start(Intent(context, CallListenerService::class.java), "", "")
        }
    }

}
