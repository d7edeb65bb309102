/*
 * A click listener that drops rapid repeats: a click within 500 ms of the last accepted one goes
 * to onClickIgnored, otherwise to onClickAccepted.
 */
package com.pelraria.business.app.click

import android.view.View

interface DebouncedClickListener : View.OnClickListener {

    fun getClickInterval(): Int {
        return 500
    }

    var lastClickTime: Long

    /**
     * 点击未被间隔过滤时回调，默认空实现
     */
    fun onClickAccepted(view: View) {
    }

    fun onClickIgnored(view: View)

    override fun onClick(view: View) {
        val curTime = System.currentTimeMillis()
        if (curTime - lastClickTime < 500) {
            onClickIgnored(view)
        } else {
            onClickAccepted(view)
            // Only accepted clicks move the timestamp, so a burst of ignored clicks does not
            // extend the blocked window.
            lastClickTime = curTime
        }
    }
}
