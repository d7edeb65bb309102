/*
 * A ViewPager that catches IllegalArgumentException from hover and touch interception, logs it and
 * declines to intercept. It can also be told to stop intercepting touches altogether.
 */
package com.renrefen.megatron.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import com.pelraria.lib.common.log.LogUtils

class CompatViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * When true, onInterceptTouchEvent returns false without asking ViewPager, which leaves
     * gestures to the child views.
     */
    var abandonInterceptTouchEvent = false

    override fun onInterceptHoverEvent(event: MotionEvent?): Boolean {
        return try {
            super.onInterceptHoverEvent(event)
        } catch (e: IllegalArgumentException) {
            LogUtils.logThrowable(e)
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            if (abandonInterceptTouchEvent) {
                false
            } else {
                super.onInterceptTouchEvent(ev)
            }
        } catch (e: IllegalArgumentException) {
            LogUtils.logThrowable(e)
            false
        }
    }
}
