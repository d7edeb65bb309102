/*
 * Keeps an in-memory list of ad configs fetched from the server and looks one up by pgtype. A
 * lookup on an empty list starts a fetch, then reads the list straight away, so it only sees the
 * new result if the callback has already run.
 */
package com.renrefen.megatron.global

import com.renrefen.megatron.common.bean.CloudAdvConfig
import com.renrefen.megatron.common.net.RequestHelper
import com.renrefen.megatron.common.net.ResultCallback
import com.renrefen.megatron.common.serverbean.ServerCloudAdvConfigList
import com.pelraria.business.ApiUrls

/**
广告配置类管理类
 */
object CloudAdvManager {

    private var cloudAdvList: List<CloudAdvConfig>? = null

    fun getCloudAdvByPgtype(pgtype: String): CloudAdvConfig? {
        if (cloudAdvList.isNullOrEmpty()) {
            loadCloudAdvs()
        }

        // The pgtype match ignores case, and the first match wins.
        return cloudAdvList?.firstOrNull { pgtype.equals(it.pgtype, true) }
    }

    fun loadCloudAdvs() {
        RequestHelper.get(ApiUrls.AD_CONFIG_URL, mutableMapOf<String, String>(), CloudAdvCallback())
    }

    class CloudAdvCallback : ResultCallback<ServerCloudAdvConfigList>() {

        override fun onSuccess(response: ServerCloudAdvConfigList?) {
            // Only code "0" replaces the list, so failed requests leave the previous list in
            // place.
            if (response != null && response.code == "0") {
                cloudAdvList = response.toCloudAdvConfigList()
            }
        }

        override fun onError(msg: String?) {

        }
    }
}
