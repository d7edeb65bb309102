/*
 * Parcelable record of a music category whose fields are all nullable strings with no defaults, so
 * every one must be passed on construction.
 */
package com.renrefen.megatron.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MusicCategory(var coltype: String?,
                         var desc: String?,
                         var id: String?,
                         var intro: String?,
                         var level: String?,
                         var name: String?,
                         var simg: String?,
                         var targetid: String?) : Parcelable
