/*
 * Turns system call broadcasts into calls on the shared PhoneStateActionImpl instance. onReceive
 * accepts only outgoing-call and phone-state-changed actions and reads the current call state from
 * TelephonyManager. It takes the number from the outgoing-call extra, falling back to the
 * incoming-number extra. dispatchCallState then maps the state to onRinging, onIdle or onOffHook.
 */
package com.renrefen.megatron.tel.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager
import com.renrefen.megatron.tel.impl.PhoneStateActionImpl

/**
 * 使用广播接收器监听来电事件
 */
class PhoneStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            return
        }
        val action: String? = intent?.action
        if (Intent.ACTION_NEW_OUTGOING_CALL == action || TelephonyManager.ACTION_PHONE_STATE_CHANGED == action) {
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val callState = tm.callState
                val incomingNum = intent?.getStringExtra(Intent.EXTRA_PHONE_NUMBER) ?: intent?.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
                dispatchCallState(
                    if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action, ignoreCase = true)) {
                        // 1000 表示去电
                        1000
                    } else {
                        // For phone-state changes, the state is read from TelephonyManager when
                        // the broadcast is received, not from the broadcast's own state extra.
                        callState
                    }, incomingNum
                )
            } catch (e: Exception) {
            }
        }
    }

    private fun dispatchCallState(state: Int?, incomingNum: String?) {
        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> {
                PhoneStateActionImpl.instance.onRinging(incomingNum)
            }
            TelephonyManager.CALL_STATE_IDLE -> {
                PhoneStateActionImpl.instance.onIdle()
            }
            TelephonyManager.CALL_STATE_OFFHOOK -> {
                PhoneStateActionImpl.instance.onOffHook(incomingNum)
            }
            // The outgoing-call marker 1000 is handled like off-hook, so dialling out and
            // answering reach the same callback; any other state is dropped.
            1000 -> {
                PhoneStateActionImpl.instance.onOffHook(incomingNum)
            }
        }
    }
}
