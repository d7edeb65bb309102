/*
 * Holds one banner entry's settings as nullable strings that all default to null, so a partly
 * filled entry still builds.
 */
package com.renrefen.megatron.common.serverbean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ServerBannerConfig(
        var if_show: String? = null,
        var img_url: String? = null,
        var is_login: String? = null,
        var location: String? = null,
        var open_type: String? = null,
        var title: String? = null,
        var url: String? = null,
        var user_type: String? = null,
        var type: String? = null,
        var ttl: String? = null,
) : Parcelable
