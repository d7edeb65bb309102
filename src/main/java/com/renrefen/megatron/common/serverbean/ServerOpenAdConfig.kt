/*
 * Converts the server's open-ad settings into the app's OpenAdConfig by copying three string
 * fields.
 */
package com.renrefen.megatron.common.serverbean

import com.renrefen.megatron.common.bean.OpenAdConfig

data class ServerOpenAdConfig(var fewTimes: String? = "", var interval: String? = "", var limit: String? = "") {
    /**
     * Values pass through unchanged, null included.
     */
    fun toOpenAdConfig(): OpenAdConfig {
        val openAdConfig = OpenAdConfig()
        openAdConfig.fewTimes = fewTimes
        openAdConfig.interval = interval
        openAdConfig.limit = limit
        return openAdConfig
    }
}
