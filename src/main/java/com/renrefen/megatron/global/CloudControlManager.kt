/*
 * Holds one in-memory master switch config and refreshes it from the server. It shares queued
 * listeners among callers that overlap. loadCloudControlConfig either answers from memory or
 * queues the listener and starts a request if none is in flight. The request ends in
 * dispatchConfig or notifyFailure, which tell every queued listener. Both then call finishRequest,
 * which posts event 1001, empties the queue and clears the in-flight flag.
 */
package com.renrefen.megatron.global

import com.gx.easttv.core.common.utils.parse.UpdateTypeParser
import com.renrefen.megatron.common.bean.CloudControlConfig
import com.renrefen.megatron.common.image.ServerBeanConverter
import com.renrefen.megatron.common.net.RequestHelper
import com.renrefen.megatron.common.net.ResultCallback
import com.renrefen.megatron.common.serverbean.ServerCloudControlConfig
import com.renrefen.megatron.small.video.switcher.SmallVideoManager
import com.pelraria.business.ApiUrls
import com.pelraria.business.app.session.AppEventBus
import com.pelraria.lib.common.log.LogUtils
import com.pelraria.lib.common.util.CommonUtils
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/**
总开关管理类
 */
object CloudControlManager {

    interface CloudControlListener {

        fun onConfigLoaded(config: CloudControlConfig)

        fun onError(code: Int, config: CloudControlConfig)
    }

    /**
     * This starts as a default-built, non-null config, so a non-forced load always answers at once
     * with whatever is held, even before any fetch.
     */
    private var cloudControlConfig: CloudControlConfig = CloudControlConfig()
    private var requesting = AtomicBoolean(false)
    /**
     * A copy-on-write list lets listeners be added while a result is being delivered to them.
     */
    private val listeners = CopyOnWriteArrayList<CloudControlListener>()

    /**
     * 重新拉取服务器的总开关配置，相同的请求仅会发送一次
     */
    @JvmStatic
    fun refreshCloudControlConfig() {
        loadCloudControlConfig(true)
    }

    /**
     * 拉取总开关配置，相同的请求仅会发送一次，
     * forceRefresh 为 false 时直接复用内存中的开关配置
     */
    @JvmStatic
    @JvmOverloads
    fun loadCloudControlConfig(forceRefresh: Boolean = false, listener: CloudControlListener? = null) {
        if (!forceRefresh && cloudControlConfig != null) {
            listener?.onConfigLoaded(cloudControlConfig!!)
            return
        }

        // The listener is queued before the in-flight check, so a caller joining a running request
        // still gets that request's result.
        listener?.let { listeners.add(it) }

        if (requesting.get()) {
            return
        }
        // The flag stays set until finishRequest resets it on either outcome.
        requesting.compareAndSet(false, true)
        RequestHelper.get(ApiUrls.SETTING_CONFIG_URL, null, object : ResultCallback<ServerCloudControlConfig>() {

            override fun onSuccess(response: ServerCloudControlConfig?) {
                LogUtils.e("cloud control config : $response")
                if (response != null) {
                    if ("0" != response.code) {
                        // A non-"0" code is parsed with -1000 as the fallback, and listeners
                        // receive the old config unchanged.
                        notifyFailure(UpdateTypeParser.parseInt(response.code ?: "", -1000), cloudControlConfig)
                        return
                    }
                    val controlConfig = ServerBeanConverter.convertCloudControlConfig(response)
                    if (CommonUtils.isNull(controlConfig)) {
                        // A failed conversion is reported with code 0.
                        notifyFailure(0, cloudControlConfig)
                        return
                    }
                    // Only this path replaces the held config.
                    cloudControlConfig = controlConfig
                    dispatchConfig(cloudControlConfig)
                } else {
                    // A null response is handled like a request error, giving code -1000.
                    onError("")
                }
            }

            override fun onError(msg: String?) {
                notifyFailure(controlConfig = cloudControlConfig)
            }

        })
    }

    private fun dispatchConfig(controlConfig: CloudControlConfig) {
        listeners.forEach { it.onConfigLoaded(controlConfig) }
        // SmallVideoManager receives the config only on success, after the listeners.
        SmallVideoManager.getInstance().applyConfig(controlConfig)
        finishRequest(controlConfig)
    }

    private fun notifyFailure(code: Int? = -1000, controlConfig: CloudControlConfig) {
        listeners.forEach { it.onError(code ?: -1000, controlConfig) }
        finishRequest(controlConfig)
    }

    private fun finishRequest(controlConfig: CloudControlConfig) {
        // The event is posted on both success and failure, carrying the config held at that point.
        AppEventBus.getInstance().notifyEventWithData(1001, controlConfig)
        // Listeners are one-shot and must register again for the next request.
        listeners.clear()
        requesting.compareAndSet(true, false)
    }

    @JvmStatic
    fun getConfig(): CloudControlConfig {
        return cloudControlConfig
    }

    @JvmStatic
    fun getCloudControlConfig(): CloudControlConfig = getConfig()
}
