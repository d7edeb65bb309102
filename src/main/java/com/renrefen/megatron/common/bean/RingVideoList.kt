package com.renrefen.megatron.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Des:视频铃声列表实体
 */
@Parcelize
data class RingVideoList(
    var pagenum: Int? = 0,
    var pagesize: Int? = 0,
    var size: Int? = 0,
    var totalnum: Int? = 0,
    var key: String? = "",
    var videorings: List<RingVideoEntity>? = listOf()
) : Parcelable
