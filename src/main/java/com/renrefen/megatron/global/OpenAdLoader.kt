/*
 * Fetches the opening-ad config and stores it as JSON in CacheHelper under
 * "sp_key_app_open_ad_config". Nothing is returned to the caller, so the result can only be read
 * back from that cache. Failed or incomplete responses leave any earlier cached value untouched.
 */
package com.renrefen.megatron.global

import com.renrefen.megatron.common.bean.Response
import com.renrefen.megatron.common.net.RequestHelper
import com.renrefen.megatron.common.net.ResultCallback
import com.renrefen.megatron.common.serverbean.ServerOpenAdConfig
import com.renrefen.megatron.convert.isSuccess
import com.pelraria.business.ApiUrls
import com.pelraria.business.common.storage.prefs.CacheHelper
import com.pelraria.lib.common.util.CommonUtils
import com.pelraria.lib.common.util.JsonUtils

/**
开屏广告加载类
 */
object OpenAdLoader {

    fun loadOpenAdConfig() {
        RequestHelper.get(ApiUrls.OPEN_AD_CONFIG_URL, mutableMapOf<String, String>(), OpenAdCallback())
    }

    class OpenAdCallback : ResultCallback<Response<ServerOpenAdConfig>>() {

        override fun onSuccess(response: Response<ServerOpenAdConfig>?) {
            if (response.isSuccess() && !CommonUtils.isNull(response?.data)) {
                val config = response?.data?.toOpenAdConfig()
                // The config is saved only when it converts to non-null and has a non-empty
                // interval.
                if (!CommonUtils.isNull(config) && !CommonUtils.isNullOrEmptyString(config?.interval)) {
                    CacheHelper.put("sp_key_app_open_ad_config", JsonUtils.toJson(config))
                }
            }
        }

        /**
         * Request errors are ignored, and the cached value stays as it was.
         */
        override fun onError(msg: String?) {

        }
    }
}
