/*
 * Implements the press-back-twice-to-exit check and moving the app's task to the background,
 * keeping the last prompt time in singleton state.
 */
package com.renrefen.megatron.exit

import android.app.Activity
import com.pelraria.business.common.toast.ToastUtils
import com.pelraria.lib.common.log.LogUtils
import kotlin.math.abs

object ExitHelper {
    private var lastBackPressTime = 0L

    /**
     * 两秒内再次按下时返回true，否则提示并返回false
     */
    @JvmStatic
    @JvmOverloads
    fun shouldConfirmExit(): Boolean {
        // The timestamp updates only when the prompt shows, so presses at 0 ms and 1500 ms return
        // false and then true.
        if (abs(System.currentTimeMillis() - lastBackPressTime) > 2000) {
            ToastUtils.show("再按一次退出程序")
            lastBackPressTime = System.currentTimeMillis()
            LogUtils.e("再按一次退出")
            return false
        } else {
            return true
        }

    }

    /**
     * 将应用程序的任务移到背景中
     */
    @JvmStatic
    fun moveToBackground(activity: Activity?): Boolean {
        // A null activity returns false without moving anything.
        var moveToBack = false
        activity?.also {
            moveToBack = it.moveTaskToBack(true)
            LogUtils.e("moveTaskToBack: $moveToBack")
        }
        return moveToBack
    }

}
