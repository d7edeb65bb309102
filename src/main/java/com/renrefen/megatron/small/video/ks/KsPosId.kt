/*
 * Holds the fixed placement id used for short-video content.
 */
package com.renrefen.megatron.small.video.ks

internal enum class KsPosId(val posId: Long) {
    /**
     * 短视频
     */
    POS_ID_SMALL_VIDEO(5307000001),
}
