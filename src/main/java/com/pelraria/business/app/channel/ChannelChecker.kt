/*
 * Reports whether the app's cleaned channel id matches a fixed channel name, ignoring case.
 */
package com.pelraria.business.app.channel

/**
 * 目标渠道判断
 */
object ChannelChecker {

    private const val CHANNEL_NAME = "lzlsvivo"

    fun isTargetChannel(): Boolean {
        return CHANNEL_NAME.equals(AppQidManager.getCleanQid(), ignoreCase = true)
    }

}
