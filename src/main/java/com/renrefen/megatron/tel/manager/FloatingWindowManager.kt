/*
 * Keeps one floating call window per process. show does nothing until a context is set. The first
 * show builds and displays the window, and later calls only update its number until dismiss clears
 * the shown flag. hideView leaves that flag set, so a show after it still only updates the number.
 */
package com.renrefen.megatron.tel.manager

import android.content.Context
import com.renrefen.megatron.tel.impl.ForegroundCallActionImpl
import com.renrefen.megatron.tel.view.PhoneCallWindow
import com.pelraria.business.common.storage.prefs.CacheHelper
import com.pelraria.lib.common.util.CommonUtils
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode

/**
 * 悬浮来电窗
 */
class FloatingWindowManager private constructor() {
    companion object {
        /**
         * Built on first access under a lock, so every caller shares the same manager.
         */
        val instance: FloatingWindowManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { FloatingWindowManager() }
    }


    private var _context: Context? = null
    private var _floatingView: PhoneCallWindow? = null
    /**
     * Decides whether show builds a new window or updates the existing one.
     */
    private val _windowShown = AtomicBoolean(false)
    private var _videoUrl: String? = null

    fun getContext(): Context? {
        return _context
    }

    fun setContext(context: Context?) {
        _context = context
    }

    fun setContextNonNull(context: Context) {
        _context = context
    }

    fun getVideoUrl(): String? {
        return _videoUrl
    }

    fun setVideoUrl(videoUrl: String?) {
        _videoUrl = videoUrl
    }

    fun show(remoteNumber: String?, show: Boolean) {
        val context = getContext() ?: return

        if (!_windowShown.get()) {
            // 视频地址取缓存值，没有时用默认地址
            _videoUrl = CacheHelper.getString("sp_video_key", "http://videos.example/mv/20200416174500687851552_1.mp4")
            _floatingView = PhoneCallWindow(context, _videoUrl, ForegroundCallActionImpl())
            _floatingView?.show(remoteNumber,show)
            _windowShown.set(true)
        } else {
            if(!CommonUtils.isNull(_floatingView)){
                _floatingView?.updateNumberInfo(remoteNumber)
            }
        }


    }

    fun hideView() {
        _floatingView?.hide()

    }

    fun dismiss() {
        if (!_windowShown.get()) return

        _floatingView?.dismiss()
        // Clearing the flag makes the next show build a fresh window in place of the old one.
        _windowShown.set(false)
    }


}
