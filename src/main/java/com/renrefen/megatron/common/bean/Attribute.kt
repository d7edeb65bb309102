package com.renrefen.megatron.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 属性类
 */

@Parcelize
data class Attribute(
    /**
     * @param idx 用来标识该属性的index
     */
    var idx: Int?,
    var id: String?,
    var isHot: String?,
    var recommendType: String?,
    var playTime: Long? = 0
) : Parcelable
