/*
 * Sets flags on the phone-call activity's window so it shows over the lock screen, goes
 * fullscreen, turns the screen on and keeps it on.
 */
package com.renrefen.megatron.tel.presenter

import android.os.Build
import android.support.annotation.RequiresApi
import android.view.Window
import android.view.WindowManager
import com.renrefen.megatron.tel.view.PhoneCallActivity
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate

/**
 * 电话 Window 逻辑 Presenter
 */
@RequiresApi(Build.VERSION_CODES.M)
class PhoneCallWindowPresenter : LoadHintDelegate<PhoneCallActivity>() {
    /**
     * 设置锁屏展示属性
     */
    fun showOverLockScreen(window: Window) {
        val params = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                WindowManager.LayoutParams.FLAG_FULLSCREEN or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        // Using the same value as mask sets these four flags and leaves the other window flags as
        // they are.
        window.setFlags(params, params)
    }
}
