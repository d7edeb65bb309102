/*
 * Implements CallAction by handing answer and disconnect to ForegroundActivity. Each builds an
 * intent with action "action_phone_call" and its own marker extra, then starts the activity. If
 * starting throws, it reports the failure to CallNotifier.
 */
package com.renrefen.megatron.tel.impl

import android.content.Context
import android.content.Intent
import com.renrefen.megatron.tel.action.CallAction
import com.renrefen.megatron.tel.notifier.CallNotifier
import com.renrefen.megatron.tel.view.ForegroundActivity
import com.pelraria.business.AppContext

class ForegroundCallActionImpl : CallAction {

    override fun answer() {
        val context = AppContext.getContext()
        try {
            val intent = Intent(context, ForegroundActivity::class.java)
            intent.action = "action_phone_call"
            intent.putExtra("phone_call_answer", "0")
            // The new-task flag lets startActivity run when the context is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // If AppContext returns null, nothing starts and no failure is reported, because the
            // safe call skips without throwing.
            context?.startActivity(intent)
        } catch (e: Exception) {
            CallNotifier.onAnswerFailed()
        }
    }

    /**
     * Only relays to CallNotifier and starts no activity.
     */
    override fun onAnswered() {
        CallNotifier.onAnswered()
    }

    override fun disconnect() {
        val context = AppContext.getContext()
        try {
            val intent = Intent(context, ForegroundActivity::class.java)
            intent.action = "action_phone_call"
            intent.putExtra("phone_call_disconnect", "0")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(intent)
        } catch (e: Exception) {
            CallNotifier.onDisconnectFailed()
        }
    }
}
