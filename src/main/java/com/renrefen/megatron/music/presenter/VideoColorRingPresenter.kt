/*
 * Drives the video color-ring web page, which holds a DWebView. It exposes JsInterface to that
 * page's JavaScript as KuYinExt. The page can toggle whether the MusicCategoryFragment pager stops
 * intercepting swipes, and it can ask to close the window. Calls from JavaScript that may arrive
 * off the main thread are posted through a lazily created MainHandler, and onDestroy drops the
 * handler and its pending work. The goBack, pauseVideo, resumeVideo and stopVideo methods send
 * fixed script calls into the page. Each of them always returns true.
 */
package com.renrefen.megatron.music.presenter

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.gx.easttv.core.common.utils.ActivityUtils
import com.gx.easttv.core.common.utils.MainHandler
import com.renrefen.megatron.exit.ExitHelper
import com.renrefen.megatron.music.view.MusicCategoryFragment
import com.renrefen.megatron.music.view.VideoColorRingFragment
import com.pelraria.business.app.base.activity_fragment.BaseActivity
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate
import com.pelraria.lib.common.dsbridge.DWebView
import com.pelraria.lib.common.log.LogUtils
import com.pelraria.lib.common.util.CommonUtils
import com.pelraria.lib.common.util.ThreadUtils

/**
 * 视频彩铃presenter
 */
class VideoColorRingPresenter : LoadHintDelegate<VideoColorRingFragment>() {

    private var handler: MainHandler? = null

    /**
     * Last value requested by the page; read back through isAbandonSliding.
     */
    private var abandonSliding = false

    private fun ensureHandler() {
        if (!CommonUtils.isNull(handler)) {
            return
        }
        handler = MainHandler(Looper.getMainLooper())
    }

    inner class JsInterface {

        @JavascriptInterface
        fun abandonInterceptSliding(status: String?) {
            LogUtils.e("js call native ---> abandonInterceptSliding($status)")
            // 1 停止拦截滑动 0 开启拦截滑动
            val abandon: Boolean = "1" == status
            // JavascriptInterface methods usually run on a WebView background thread, so fragment
            // work is moved to the main thread.
            if (ThreadUtils.isMainThread()) {
                updateAbandonSliding(abandon)
            } else {
                ensureHandler()
                handler?.post(AbandonSlidingRunnable(abandon))
            }
        }

        inner class AbandonSlidingRunnable(private val abandon: Boolean) :
            Runnable {
            override fun run() {
                updateAbandonSliding(abandon)
            }
        }

        @JavascriptInterface
        fun closeWindow() {
            LogUtils.e("js call native ---> closeWindow()")
            ensureHandler()
            // Always posted, so the exit checks and finish run on the main thread even if this is
            // called there.
            handler?.post(object : Runnable{
                override fun run() {
                    // Several exits in order: no close without a confirm-exit signal, then moving
                    // to the background wins, then BaseActivity.exitPage, and finish only for a
                    // valid activity.
                    if(!ExitHelper.shouldConfirmExit()){
                        return
                    }
                    val activity: Activity? = this@VideoColorRingPresenter.activity
                    if(ExitHelper.moveToBackground(activity)){
                        return
                    }
                    if (activity is BaseActivity<*>) {
                        activity.exitPage()
                        return
                    }
                    if (ActivityUtils.isActivityInvalid(activity)) {
                        return
                    }
                    activity?.finish()
                }
            })
        }
    }

    private fun updateAbandonSliding(abandon: Boolean) {
        abandonSliding = abandon
        val activity = hostActivity?.activity
        activity?.let {
            // The category fragment is looked up by its class name as the tag, so it must have
            // been added under that tag.
            val ft = it.supportFragmentManager?.findFragmentByTag(MusicCategoryFragment::class.java.getName())
            if (ft is MusicCategoryFragment) {
                ft.setPagerInterceptAbandoned(abandonSliding)
            }
        }
    }

    override fun onDestroy() {
        // Clearing pending runnables first stops posted slide or close work from touching a
        // destroyed host.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        super.onDestroy()
    }

    override fun onReload(type: Int, view: View?) {
        super.onReload(type, view)
        if (CommonUtils.isNull(hostActivity)) {
            return
        }
        super.onReload(type, view)
        // Only types 3 and 4 reload the ring URL; without a live activity the error state is
        // shown.
        if (type == 3 || type == 4) {
            val activity = hostActivity.activity
            if (!CommonUtils.isNotNull(activity)) {
                showError()
                return
            }
            hostActivity.loadRbtUrl(true)
        }
    }

    fun addJsInterface(webView: WebView) {
        // Page scripts reach JsInterface methods under the global name KuYinExt.
        webView.addJavascriptInterface(JsInterface(), "KuYinExt")
    }

    fun goBack(webView: DWebView): Boolean {
        webView.evaluateJavascript("KY.ine.goBack()")
        return true
    }

    fun pauseVideo(webView: DWebView): Boolean {
        webView.evaluateJavascript("KY.ine.pause()")
        return true
    }

    fun resumeVideo(webView: DWebView): Boolean {
        webView.evaluateJavascript("KY.ine.resume()")
        return true
    }

    fun stopVideo(webView: DWebView): Boolean {
        webView.evaluateJavascript("KY.ine.stopPlay()")
        return true
    }

    fun isAbandonSliding(): Boolean {
        return abandonSliding
    }
}
