/*
 * Describes a video category as a parcelable tree. Each node carries string attributes that
 * default to empty strings, and cols holds child categories of the same type, null by default.
 */
package com.renrefen.megatron.common.serverbean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ServerVideoCategory(var colid: String? = "",
                               var coltype: String? = "",
                               var level: String? = "",
                               var name: String? = "",
                               var desc: String? = "",
                               var colsource: String? = "",
                               var sourcecolid: String? = "",
                               var simg: String? = "",
                               var targetid: String? = "",
                               var mainid: String? = "",
                               var cols: List<ServerVideoCategory>? = null) : Parcelable
