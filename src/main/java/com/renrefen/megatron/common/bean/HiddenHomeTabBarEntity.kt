/*
 * Parcelable holder of a hidden flag and a delay, defaulting to false and zero.
 */
package com.renrefen.megatron.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HiddenHomeTabBarEntity(
    var isHidden: Boolean = false,//是否隐藏
    var delay: Long = 0
) : Parcelable
