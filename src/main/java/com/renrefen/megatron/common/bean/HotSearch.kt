package com.renrefen.megatron.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 热搜
 */
@Parcelize
data class HotSearch(
    var number: String? = null,//数字
    var content: String? = null,//搜索内容
    var heatValue: String? = null,//热度值
    var label: String? = null,//标签
): Parcelable
