/*
 * Extends the simple web activity with a JavaScript bridge and forwards lifecycle and back events
 * to the page as script calls. initEvents registers JsBridge2 under JS_INTERFACE_NAME, so page
 * code can ask the activity to close. Back and exit handling depends on a protocol type: type 1
 * keeps the base behavior, while any other type runs the page's goBack script and leaves the
 * activity open. Pause, resume and destroy each run a matching script in the page.
 */
package com.renrefen.megatron.web.view

import android.webkit.JavascriptInterface
import com.gx.easttv.core.common.utils.ActivityStackManager
import com.gx.easttv.core.common.utils.DeviceUtils
import com.gx.easttv.core.common.utils.lang.StringUtils
import com.renrefen.megatron.global.CloudControlManager
import com.pelraria.lib.common.log.LogUtils

class WebSetColorRingActivity : WebNewsSimpleActivity() {

    override fun initEvents() {
        super.initEvents()
        webView?.webView?.addJavascriptInterface(JsBridge2(), JS_INTERFACE_NAME)
    }

    inner class JsBridge2 {

        @JavascriptInterface
        fun changePage(json: String?) {
            LogUtils.e("js call native ---> changePage($json)")
        }

        /**
         * Called from page JavaScript. The isFinishing check stops a repeated close call from
         * removing and finishing the activity a second time.
         */
        @JavascriptInterface
        fun closeWindow() {
            LogUtils.e("js call native ---> closeWindow(), isFinishing = $isFinishing")
            if (isFinishing) return
            ActivityStackManager.getInstance().removeActivity(this@WebSetColorRingActivity)
            finish()
        }
    }

    /**
     * Devices whose version level is below 7 always get type 1. Otherwise
     * loadCloudControlConfig(true) is called first and the config's rbtProtocolType is used,
     * falling back to type 2 when the config or value is null or empty.
     */
    private fun getRingProtocolType(): String {
        if (DeviceUtils.getVersionLevel(this) < 7) {
            return PROTOCOL_TYPE_1
        }
        CloudControlManager.loadCloudControlConfig(true)
        return CloudControlManager.getCloudControlConfig()?.rbtProtocolType
                ?.takeIf { !StringUtils.isEmpty(it) }
                ?: PROTOCOL_TYPE_2
    }

    private fun runScript(script: String?): Boolean {
        if (script != null) {
            webView?.webView?.evaluateJavascript(script)
            return true
        }
        return false
    }

    override fun exitPage() {
        if (getRingProtocolType() == PROTOCOL_TYPE_1) {
            super.exitPage()
            return
        }
        runScript(GO_BACK_SCRIPT)
    }

    override fun onBackPressed() {
        if (getRingProtocolType() == PROTOCOL_TYPE_1) {
            super.onBackPressed()
            return
        }
        runScript(GO_BACK_SCRIPT)
    }

    override fun onDestroy() {
        runScript(STOP_PLAY_SCRIPT)
        super.onDestroy()
    }

    override fun onPause() {
        runScript(PAUSE_SCRIPT)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        runScript(RESUME_SCRIPT)
    }

    companion object {
        const val JS_INTERFACE_NAME = "KuYinExt"
        const val GO_BACK_SCRIPT = "KY.ine.goBack()"
        const val RESUME_SCRIPT = "KY.ine.resume()"
        const val PAUSE_SCRIPT = "KY.ine.pause()"
        const val STOP_PLAY_SCRIPT = "KY.ine.stopPlay()"

        const val PROTOCOL_TYPE_1 = "1"
        const val PROTOCOL_TYPE_2 = "2"
    }
}
