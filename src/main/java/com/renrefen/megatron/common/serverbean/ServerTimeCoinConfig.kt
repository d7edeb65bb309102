/*
 * Holds the timed-coin settings as strings read from JSON and turns them into a TimeCoinConfig of
 * integers. Each JSON key is bound to its field by @SerializedName, and @Parcelize lets the object
 * be passed through a Parcel.
 */
package com.renrefen.megatron.common.serverbean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.renrefen.megatron.common.bean.TimeCoinConfig
import kotlinx.android.parcel.Parcelize

/**
 * 时长金币配置类
 */
@Parcelize
data class ServerTimeCoinConfig(
        @SerializedName("coin")
        var coin: String? = null,
        @SerializedName("finish_num")
        var finishNum: String? = null,
        @SerializedName("free_time")
        var freeTime: String? = null,
        @SerializedName("group_num")
        var groupNum: String? = null,
        @SerializedName("group_total")
        var groupTotal: String? = null,
        @SerializedName("max_finish_num")
        var maxFinishNum: String? = null
) : Parcelable {
    /**
     * Converts each field with toInt(), and a null field becomes 0. For example, coin "15" gives
     * 15 and a missing free_time gives 0, while a non-numeric or blank string throws
     * NumberFormatException.
     */
    fun toFloatTimerConfig(): TimeCoinConfig {
        return TimeCoinConfig().apply {
            this.coin = this@ServerTimeCoinConfig.coin?.toInt() ?: 0
            this.finishNum = this@ServerTimeCoinConfig.finishNum?.toInt() ?: 0
            this.freeTime = this@ServerTimeCoinConfig.freeTime?.toInt() ?: 0
            this.groupNum = this@ServerTimeCoinConfig.groupNum?.toInt() ?: 0
            this.groupTotal = this@ServerTimeCoinConfig.groupTotal?.toInt() ?: 0
            this.maxFinishNum = this@ServerTimeCoinConfig.maxFinishNum?.toInt() ?: 0
        }
    }
}
