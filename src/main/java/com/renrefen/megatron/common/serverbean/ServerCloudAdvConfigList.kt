/*
 * Wraps a response's code and msg around a list of layout entries and turns that list into
 * CloudAdvConfig objects by copying id, layout, pgtype and show_type one by one.
 */
package com.renrefen.megatron.common.serverbean

import android.os.Parcelable
import com.renrefen.megatron.common.bean.CloudAdvConfig
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ServerCloudAdvConfigList(val code: String? = "",
                                    val msg: String? = "",
                                    val data: MutableList<ServerCloudAdvConfig>? = null) : Parcelable {

    @Parcelize
    data class ServerCloudAdvConfig(var id: Int? = 0,
                                    var layout: Int? = 0,
                                    var pgtype: String? = "",
                                    var show_type: Int? = 0) : Parcelable


    fun toCloudAdvConfigList(): List<CloudAdvConfig> {
        // A null list and an empty list both give an empty list, so callers never get null.
        if (data.isNullOrEmpty()) {
            return emptyList()
        }

        return data.map {
            val temp = CloudAdvConfig()
            temp.id = it.id
            temp.layout = it.layout
            temp.pgtype = it.pgtype
            // show_type is the only field whose name changes, to showType.
            temp.showType = it.show_type
            temp
        }
    }
}
