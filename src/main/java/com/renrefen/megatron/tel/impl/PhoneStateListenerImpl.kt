/*
 * Telephony listener that forwards each call-state change to the PhoneStateActionImpl singleton.
 * Idle, ringing and off-hook go to their matching handlers, and any other state value is ignored.
 */
package com.renrefen.megatron.tel.impl

import android.content.Context
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

/**
 * 来电管理类
 */
class PhoneStateListenerImpl constructor(val context: Context?) : PhoneStateListener() {

    /**
     * 来电监听
     *
     * @param state      电话状态
     * @param callNumber 来电号码
     */
    override fun onCallStateChanged(state: Int, callNumber: String?) {
        super.onCallStateChanged(state, callNumber)
        // callNumber is passed through unchanged, even when null.
        when (state) {
            TelephonyManager.CALL_STATE_IDLE -> PhoneStateActionImpl.instance.onIdle()
            TelephonyManager.CALL_STATE_RINGING -> {
                PhoneStateActionImpl.instance.onRinging(callNumber)
            }
            TelephonyManager.CALL_STATE_OFFHOOK -> PhoneStateActionImpl.instance.onOffHook(callNumber)
        }
    }
}
