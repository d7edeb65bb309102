/*
 * Drives the in-call header view by looking up caller info and number location asynchronously,
 * formatting numbers, and counting call durations. One main-thread Runnable ticks once a second,
 * adds one to every entry in mCalling (call id to elapsed seconds), and sends the view the
 * formatted time for the id passed to startTimer. Callbacks do nothing while shouldShowLoadHint()
 * is true.
 */
package com.renrefen.megatron.tel.presenter

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.renrefen.megatron.common.bean.PhoneMsg
import com.renrefen.megatron.tel.lookup.NumberLookup
import com.renrefen.megatron.tel.lookup.bean.CallInfo
import com.renrefen.megatron.tel.manager.PhoneMsgManager
import com.renrefen.megatron.tel.view.CallHeaderView
import com.pelraria.business.app.base.view.LoadHintView
import com.pelraria.lib.common.util.CommonUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * 通话中头像控制 Presenter
 */
@TargetApi(Build.VERSION_CODES.M)
class CallHeaderPresenter : LoadHintView<CallHeaderView>() {
    // Handler 管理
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    // 通话中电话管理
    private val mCalling: ConcurrentHashMap<String, Int> by lazy { ConcurrentHashMap<String, Int>() }

    /**
     * 记时格式化
     */
    private fun formatSeconds(seconds: Int): String {
        // For example, 3725 seconds gives hour 1, minute 2, second 5, which becomes "01:02:05"; 65
        // seconds gives "01:05" with no hour part.
        val hour = (seconds / 3600)
        val minute = (seconds % 3600) / 60
        val second = (seconds % 60)
        val buffer = StringBuffer()
        if (hour > 0) {
            buffer.append("%02d:".format(hour))
        }
        buffer.append("%02d:".format(minute))
        buffer.append("%02d".format(second))
        return buffer.toString()
    }

    /**
     * 手机来电显示
     */
    fun startCall(context: Context, phoneNum: String) {
        NumberLookup.query(context, phoneNum, object : NumberLookup.CallInfoCallback {
            override fun onCallInfo(callInfo: CallInfo?) {
                // The lookup result is dropped, not shown, while the load hint is active.
                if (shouldShowLoadHint()) {
                    return
                }
                view?.showCallInfo(callInfo)
            }

        })
    }

    /**
     * 加载 Call Info
     */
    fun loadPhoneInfo(phoneNum: String) {
        if (CommonUtils.isCharSequenceEmpty(phoneNum)) {
            return
        }
        PhoneMsgManager.queryPhoneMsg(phoneNum, object : PhoneMsgManager.PhoneMsgCallback {
            @SuppressLint("SetTextI18n")
            override fun onPhoneMsg(msg: PhoneMsg?) {
                if (shouldShowLoadHint()) {
                    return
                }
                view?.showLocation(msg?.city, msg?.type)
            }

            override fun onFailed(integer: Int?, s: String?) {
            }
        })
    }

    /**
     * 号码格式化
     */
    fun formatPhoneNumber(num: String?): String? {
        if (num?.length == 11) {
            // For example, "13812345678" becomes "138 - 1234 - 5678"; null and any other length
            // are returned unchanged.
            return "${num.substring(0, 3)} - ${num.substring(3, 7)} - ${num.substring(7)}"
        }
        return num
    }

    /**
     * 通话时间计时开始
     */
    fun startTimer(callId: String) {
        if (!mCalling.containsKey(callId)) {
            // An existing count is kept, so calling startTimer again for the same call resumes its
            // time rather than resetting it.
            mCalling[callId] = 0
        }
        // Passing null removes no entry but clears every pending callback, so an earlier ticking
        // loop ends before this one starts.
        stopTimer(null)
        mHandler.post(object : Runnable {
            override fun run() {
                mHandler.removeCallbacks(this)
                // Every tracked call advances, but only callId's count reaches the view.
                mCalling.entries.forEach { entry ->
                    entry.setValue(entry.value + 1)
                }
                // Returning here skips postDelayed, so ticking stops until startTimer is called
                // again.
                if (shouldShowLoadHint()) {
                    return
                }
                view?.updateCallTime(callId, formatSeconds(mCalling.getOrElse(callId) { 0 }))
                mHandler.postDelayed(this, 1000L)
            }
        })
    }

    /**
     * 移除记时电话
     */
    fun removeCall(phoneNum: String?) {
        phoneNum?.let {
            mCalling.remove(it)
        }
    }

    /**
     * 通话时间停止计时
     */
    fun stopTimer(phoneNum: String?) {
        removeCall(phoneNum)
        // All pending callbacks are cleared, which stops ticking for every call, not only the one
        // removed.
        mHandler.removeCallbacksAndMessages(null)
    }
}
