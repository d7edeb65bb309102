package com.renrefen.megatron.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 红包状态
 */
@Parcelize
data class RedPackStatus(
    var todayEnd: Boolean,//是否已结束
    var coolingTime: Int = 0,//CD倒计时
) : Parcelable
