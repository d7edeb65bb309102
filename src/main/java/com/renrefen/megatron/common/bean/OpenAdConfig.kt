/*
 * Plain, non-Parcelable holder of three ad settings kept as strings, each defaulting to empty.
 */
package com.renrefen.megatron.common.bean

data class OpenAdConfig(
    var fewTimes: String? = "",
    var interval: String? = "",
    var limit: String? = ""
)
