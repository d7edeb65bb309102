/*
 * Singleton that turns phone-state events into FloatingWindowManager calls: idle dismisses the
 * window, ringing shows it for the caller number, off-hook hides its view, and showVideo shows it
 * for a video URL. Idle, ringing and off-hook always touch the window on the main thread, either
 * directly or by posting through ThreadUtils.
 */
package com.renrefen.megatron.tel.impl

import android.os.Looper
import com.renrefen.megatron.tel.action.PhoneStateAction
import com.renrefen.megatron.tel.manager.FloatingWindowManager
import com.pelraria.lib.common.util.CommonUtils
import com.pelraria.lib.common.util.ThreadUtils

class PhoneStateActionImpl private constructor() : PhoneStateAction {

    companion object {
        /**
         * The synchronized lazy delegate makes concurrent first accesses share one instance.
         */
        val instance: PhoneStateActionImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PhoneStateActionImpl()
        }
    }

    override fun onIdle() {
        // Comparing loopers detects the main thread; a thread with no looper gets null and takes
        // the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            FloatingWindowManager.instance.dismiss()
        } else {
            ThreadUtils.runOnUiThread(Runnable { FloatingWindowManager.instance.dismiss() })
        }
    }

    override fun showVideo(videoUrl: String?) {
        // Null or empty URLs are ignored, and this handler calls the window manager on whatever
        // thread invokes it.
        if (CommonUtils.isCharSequenceEmpty(videoUrl)) return

        // Passes false where onRinging passes true for the same show method.
        FloatingWindowManager.instance.show(videoUrl, false)
    }

    override fun onRinging(callNumber: String?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            FloatingWindowManager.instance.show(callNumber, true)
        } else {
            ThreadUtils.runOnUiThread(Runnable {
                FloatingWindowManager.instance.show(callNumber, true)
            })
        }
    }

    override fun onOffHook(callNumber: String?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            FloatingWindowManager.instance.hideView()
        } else {
            ThreadUtils.runOnUiThread(Runnable { FloatingWindowManager.instance.hideView() })
        }
    }
}
