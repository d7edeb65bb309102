/*
 * Holds a settlement's coin and double values as strings and converts them to an integer
 * TimeCoinSettlement.
 */
package com.renrefen.megatron.common.serverbean

import android.os.Parcelable
import com.renrefen.megatron.common.bean.TimeCoinSettlement
import kotlinx.android.parcel.Parcelize

/**
 * 时长金币结算bean
 */
@Parcelize
data class ServerTimeCoinSettlement(
        var coin: String? = null,
        var double: String? = null
) : Parcelable {
    /**
     * A null field maps to 0, so coin "30" with no double gives 30 and 0, while non-numeric text
     * throws.
     */
    fun toTimeCoinSettlement(): TimeCoinSettlement {
        return TimeCoinSettlement().apply {
            this.coin = this@ServerTimeCoinSettlement.coin?.toInt() ?: 0
            this.double = this@ServerTimeCoinSettlement.double?.toInt() ?: 0
        }
    }
}
