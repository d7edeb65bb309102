/*
 * Holds one video entry as returned by a list response, together with that page's paging counts
 * and fields that exist only locally, and can be passed between components as a Parcelable. It
 * also provides an ad source through AdMaterialProvider, but that source is kept outside the
 * parcel, so a copy restored from a Parcel reports none.
 */
package com.renrefen.megatron.common.bean

import android.os.Parcelable
import com.renrefen.megatron.startup.AdMaterialProvider
import com.fenvenex.shadow.mediation.source.AdSource
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * Only constructor fields take part in equals, hashCode, copy and parceling; embeddedMaterial
 * below is excluded from all four.
 */
@Parcelize
data class RingVideoEntity(
        var charge: String? = "",//铃声是否需要充值
        var colids: String? = "",// 视频所属分类id集合，多个用json数组填充
        var id: String? = "",// 视频id
        var nm: String? = "",// 视频名称
        var price: String? = "",// 播放花费音币数目
        var pvurl: String? = "",// 视频链接地址
        var seton: String? = "",// 是否设为铃声，1==已设
        var size: String? = "",// 视频文件大小
        var tp: String? = "",// 资源类型媒体，1==视频
        var ufr: String? = "",// 用户权限，1==普通权限，2==充值权限，3==vip权限
        var url: String? = "",// 图片地址
        var znum: String? = "",// 点赞数量
        var zan: String? = "",// 是否已赞
        var uname: String? = "",// 作者名
        var uhead: String? = "",// 作者头像
        var song: SongEntity? = null,// 背景音乐
        var pageRealSize: Int = 0,// 本页真实数据条数
        var totalNum: Int = 0,// 总条数
        var pageSize: Int = 0,// 页面数据条数
        var pageNum: Int = 0,// 页码
        //以下非接口返回数据，本地所需额外字段
        var position: Int = 0,// 当前位置
        var isVastAd: Boolean = false,// 是否为插播广告
        var idx: Int? = 0,// 卡片索引，唯一性
        var gameLog: GameLog? = null
) : Parcelable, AdMaterialProvider {
    /**
     * Background music for the video; both fields default to an empty string rather than null.
     */
    @Parcelize
    data class SongEntity(
            var name: String? = "",// 名称
            var singer: String? = ""// 歌手
    ) : Parcelable

    /**
     * 兼容模式下，内置的广告素材
     */
    @IgnoredOnParcel
    var embeddedMaterial: AdSource? = null

    override fun getAdMaterial(): AdSource? {
        return embeddedMaterial
    }
}
