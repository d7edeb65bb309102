/*
 * Holds a parcelable cloud ad setting and maps its 1-based layout and showType codes onto 0-based
 * indices, returning -1 for any other value, including null.
 */
package com.renrefen.megatron.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CloudAdvConfig(
        var id: Int? = 0,
        var layout: Int? = 0,
        var pgtype: String? = "",
        var showType: Int? = 0
): Parcelable{

        /**
         *  layout 1 -> 0，2 -> 1，其他 -> -1
         */
        fun getRewardLayout(): Int {
                // Example: layout 2 fails the first test and returns 1, while null or 3 falls
                // through to -1; getRewardStyle applies the same mapping to showType.
                return if (layout != null && layout == 1) {
                        0
                } else if (layout != null && layout == 2) {
                        1
                } else {
                        -1
                }
        }

        /**
         * showType 1 -> 0，2 -> 1，其他 -> -1
         */
        fun getRewardStyle(): Int {
                return if (showType != null && showType == 1) {
                        0
                } else if (showType != null && showType == 2) {
                        1
                } else {
                        -1
                }
        }
}
