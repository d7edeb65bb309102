package com.renrefen.megatron.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Des:计时领取金币配置文件
 */
@Parcelize
data class TimeCoinConfig(
    var coin:Int=0, //实际获得的玉米币
    var finishNum:Int=0, //基础计步
    var freeTime:Int=30,
    var groupNum:Int=0, //已给予的计时组数
    var groupTotal:Int=3, //下发指定计时组数
    var maxFinishNum:Int=0, //最大步数
    ): Parcelable
