/*
 * Holds one page of ring-video results as nested Parcelable data classes, so the whole tree (page,
 * videos, song) can pass through a Parcel together.
 */
package com.renrefen.megatron.common.serverbean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * key has no default, so it is the only required constructor argument; the other fields default
 * but stay nullable.
 */
@Parcelize
data class ServerRingVideoList(
    var pagenum: Int? = 0,
    var pagesize: Int? = 0,
    var size: Int? = 0,
    var totalnum: Int? = 0,
    var key: String,
    var videorings: List<RingVideo>? = emptyList()
) : Parcelable {
    /**
     * Every field here is a String, including price, size and the counts, so callers must parse
     * numbers themselves.
     */
    @Parcelize
    data class RingVideo(
        var charge: String? = "",
        var colids: String? = "",
        var id: String? = "",
        var nm: String? = "",
        var price: String? = "",
        var pvurl: String? = "",
        var seton: String? = "",
        var size: String? = "",
        var tp: String? = "",
        var ufr: String? = "",
        var url: String? = "",
        var znum: String? = "",
        var zan: String? = "",
        var uname: String? = "",
        var uhead: String? = "",
        var song: SongEntity? = null
    ) : Parcelable {
        @Parcelize
        data class SongEntity(
            var name: String? = "",
            var singer: String? = ""
        ) : Parcelable
    }
}
