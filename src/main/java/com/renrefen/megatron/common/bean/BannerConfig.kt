/*
 * Holds one parcelable banner entry whose fields all arrive as nullable strings, and turns them
 * into display decisions. It maps the location code to a one-letter event type and converts the
 * ttl in seconds into a countdown in milliseconds. It also flags visibility, whether content is
 * shown, and whether the link points to a fixed activity host.
 */
package com.renrefen.megatron.common.bean

import android.os.Parcelable
import com.gx.easttv.core.common.utils.parse.UpdateTypeParser
import com.renrefen.megatron.global.BannerControl
import com.pelraria.lib.common.util.CommonUtils
import kotlinx.android.parcel.Parcelize

/**
 * Banner 配置
 */

@Parcelize
data class BannerConfig(
    /**
     * 是否显示
     *
     *    1 = 是，其他=否
     */
    var ifShow: String? = null,
    /**
     * 配置的图片地址
     */
    var imgUrl: String? = null,
    /**
     * 跳转链接是否需要用户登录
     */
    var isLogin: String? = null,
    /**
     * 位置类型
     */
    var location: String? = null,
    /**
     * 打开方式
     */
    var openType: String? = null,
    /**
     * 标题
     */
    var title: String? = null,
    /**
     * 跳转链接
     */
    var url: String? = null,
    /**
     * 用户类型
     */
    var userType: String? = null,
    /**
     * 类型，1、2、3 时显示内容
     */
    var type: String? = null,
    /**
     * 单位：秒
     */
    var ttl: String? = null
) : Parcelable {

    /**
     * 获取进行时活动类型
     *
     * @return String 活动类型
     */
    fun formatActiveEventType(): String {
        // Location is parsed to an int and compared with the location values of five
        // BannerControl.Location entries; an unmatched code yields an empty string.
        return when (UpdateTypeParser.parseInt(location)) {
            BannerControl.Location.RING_MIDDLE_LEFT.location -> "A"
            BannerControl.Location.MUSIC_TOP_RIGHT.location -> "B"
            BannerControl.Location.VIDEO_MIDDLE_LEFT.location -> "C"
            BannerControl.Location.RING_TOP_LEFT.location -> "D"
            BannerControl.Location.VIDEO_TOP_LEFT.location -> "E"
            else -> ""
        }
    }

    /**
     *  获取倒计时持续时间
     *
     * @return Long 持续时间（毫秒） 默认 0
     */
    fun countdown(): Long {
        // Example: ttl "30" gives 30 * 1000 = 30000 ms, while an empty ttl returns 0 without being
        // parsed.
        return if (CommonUtils.isCharSequenceEmpty(ttl)) 0 else UpdateTypeParser.parseLong(ttl) * 1000
    }

    fun isShow(): Boolean {
        return "1" == ifShow
    }

    fun showContent(): Boolean {
        // Only the exact strings 1, 2 or 3 count; null or any other value returns false.
        return type == "1" || type == "2" || type == "3"
    }

    fun isInnerChain(): Boolean {
        return url?.contains("https://activity.host.example") ?: false
    }
}
