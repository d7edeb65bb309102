/*
 * Converts server response beans into the app's own beans for ring video pages, nested video
 * categories and banner configs, and checks whether a response succeeded. Every converter returns
 * an empty object or list instead of null when given null or empty input. toRingVideoList copies
 * the page metadata and then hands the items to toRingVideoEntities, which stamps each entity with
 * that page's paging numbers, a 1-based position and a new GameLog. The JvmName annotation makes
 * Java callers reach these functions through a class named Converter.
 */
@file:JvmName("Converter")

package com.renrefen.megatron.convert

import com.renrefen.megatron.common.bean.BannerConfig
import com.renrefen.megatron.common.bean.GameLog
import com.renrefen.megatron.common.bean.Response
import com.renrefen.megatron.common.bean.RingVideoEntity
import com.renrefen.megatron.common.bean.RingVideoList
import com.renrefen.megatron.common.bean.VideoCategory
import com.renrefen.megatron.common.serverbean.ServerBannerConfig
import com.renrefen.megatron.common.serverbean.ServerRingVideoList
import com.renrefen.megatron.common.serverbean.ServerVideoCategory
import com.renrefen.megatron.report.ReportHelper

/*
 * Server数据对应的转换工具类 需要转换的地方入口写在这里 按数据类型区分
 */

fun toRingVideoList(ringVideoList: ServerRingVideoList?): RingVideoList {
    // A null server list still yields an empty RingVideoList, so callers never receive null.
    return if (ringVideoList != null) {
        RingVideoList().apply {
            pagenum = ringVideoList.pagenum
            pagesize = ringVideoList.pagesize
            size = ringVideoList.size
            totalnum = ringVideoList.totalnum
            key = ringVideoList.key
            videorings = ringVideoList.videorings?.toRingVideoEntities(ringVideoList)
        }
    } else {
        RingVideoList()
    }
}

/**
 * Each item copies the parent page's paging fields, with null numbers turned into 0; e.g. the
 * third item of a page with pagenum 2 and pagesize 20 gets position 3, pageNum 2 and pageSize 20.
 */
fun List<ServerRingVideoList.RingVideo>?.toRingVideoEntities(serverRingVideoList: ServerRingVideoList): List<RingVideoEntity> {
    if (this.isNullOrEmpty()) return emptyList()
    return this.mapIndexed { index, item ->
        RingVideoEntity().also {
            it.charge = item.charge
            it.colids = item.colids
            it.id = item.id
            it.nm = item.nm
            it.price = item.price
            it.pvurl = item.pvurl
            it.seton = item.seton
            it.size = item.size
            it.tp = item.tp
            it.ufr = item.ufr
            it.url = item.url
            it.znum = item.znum
            it.zan = item.zan
            it.uname = item.uname
            it.uhead = item.uhead
            it.song = item.song?.let { s ->
                RingVideoEntity.SongEntity().also {
                    it.name = s.name
                    it.singer = s.singer
                }
            }
            it.pageRealSize = serverRingVideoList.size ?: 0
            it.totalNum = serverRingVideoList.totalnum ?: 0
            it.pageSize = serverRingVideoList.pagesize ?: 0
            it.pageNum = serverRingVideoList.pagenum ?: 0
            // 位置从1开始
            it.position = index + 1
            // generateBatchId is called for every item rather than once for the whole page.
            it.gameLog = GameLog(ReportHelper.generateBatchId(), 0, 0)
        }
    }
}

fun Response<*>?.isSuccess(): Boolean {
    // A null response, a null code or any code other than the string "0" counts as failure.
    return this?.code?.equals("0") == true
}

fun toVideoCategories(categories: List<ServerVideoCategory>?): List<VideoCategory> {
    if (categories.isNullOrEmpty()) return emptyList()
    return categories.map {
        VideoCategory().apply {
            colid = it.colid
            coltype = it.coltype
            level = it.level
            name = it.name
            desc = it.desc
            colsource = it.colsource
            simg = it.simg
            targetid = it.targetid
            mainid = it.mainid
            // Only non-empty child lists are converted, recursing to whatever depth the server
            // nests; otherwise cols keeps VideoCategory's default value.
            if (it.cols.isNullOrEmpty().not()) {
                cols = toVideoCategories(it.cols)
            }
        }
    }
}

fun List<ServerBannerConfig>?.toBannerConfigs(): List<BannerConfig> {
    if (this.isNullOrEmpty()) return emptyList()
    return this.map {
        BannerConfig().apply {
            // Fields are copied from the server's snake_case names onto the matching camelCase
            // properties.
            ifShow = it.if_show
            imgUrl = it.img_url
            isLogin = it.is_login
            location = it.location
            openType = it.open_type
            title = it.title
            url = it.url
            userType = it.user_type
            type = it.type
            ttl = it.ttl
        }
    }
}
