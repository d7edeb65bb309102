package com.renrefen.megatron.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Des:计时结算接口返回的实体类
 */
@Parcelize
data class TimeCoinSettlement(
    var coin:Int=0, //实际获得的玉米币
    var double:Int=0, //是否翻倍
    ):Parcelable
