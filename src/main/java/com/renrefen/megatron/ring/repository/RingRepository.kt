/*
 * Requests video categories, paged ring video lists and RedPackStatus from the server, converting
 * server beans into app beans before handing them to a ResultListener. Each fetch does nothing
 * when its callback is null. Otherwise it builds the request parameters and passes RequestHelper a
 * ResultCallback whose onSuccess and onError send either converted data or a message through the
 * dispatcher inherited from CallbackHelper.
 */
package com.renrefen.megatron.ring.repository

import com.gx.easttv.core.common.utils.parse.UpdateTypeParser
import com.renrefen.megatron.common.bean.RedPackStatus
import com.renrefen.megatron.common.bean.Response
import com.renrefen.megatron.common.bean.RingVideoList
import com.renrefen.megatron.common.bean.VideoCategory
import com.renrefen.megatron.common.image.BeanTransformUtils
import com.renrefen.megatron.common.net.RequestHelper
import com.renrefen.megatron.common.net.ResultCallback
import com.renrefen.megatron.common.serverbean.ServerRedPackStatus
import com.renrefen.megatron.common.serverbean.ServerRingVideoList
import com.renrefen.megatron.common.serverbean.ServerVideoCategory
import com.renrefen.megatron.convert.isSuccess
import com.renrefen.megatron.convert.toRingVideoList
import com.renrefen.megatron.convert.toVideoCategories
import com.pelraria.business.ApiUrls
import com.pelraria.business.app.base.callback.CallbackHelper
import com.pelraria.business.app.base.callback.ResultListener

object RingRepository : CallbackHelper() {

    /**
     * A successful response whose data is an empty list counts as a failure, and its msg is
     * dispatched instead.
     */
    class VideoCategoryCallback(val callback: ResultListener<List<VideoCategory>>?)
        : ResultCallback<Response<List<ServerVideoCategory>>>() {

        override fun onSuccess(response: Response<List<ServerVideoCategory>>?) {
            // Null data does not count as empty here, because the elvis yields false, so a
            // successful response with null data still dispatches toVideoCategories(null).
            if (response.isSuccess() &&
                    !(response?.data?.isEmpty() ?: false)) {
                dispatcher.dispatchResult(callback, toVideoCategories(response?.data))
            } else {
                dispatcher.dispatchMessage(callback, response?.msg)
            }
        }

        override fun onError(msg: String?) {
            dispatcher.dispatchMessage(callback, msg)
        }
    }

    fun fetchVideoCategories(callback: ResultListener<List<VideoCategory>>?) {
        callback?.let {
            // No parameters are added, so the request goes out with an empty map.
            val params = LinkedHashMap<String, String>()
            RequestHelper.request(ApiUrls.VIDEO_COLS_URL, params, VideoCategoryCallback(it))
        }


    }

    class RingVideoListCallback(val type: String,
                                val pageNum: Int,
                                val pageSize: Int,
                                val key: String,
                                val callback: ResultListener<RingVideoList>?)
        : ResultCallback<Response<ServerRingVideoList>>() {
        override fun onSuccess(response: Response<ServerRingVideoList>?) {
            if (response.isSuccess()) {
                dispatcher.dispatchResult(callback, toRingVideoList(response?.data))
            } else {
                // Non-success codes reach the listener as an Int parsed from the code with toInt,
                // or 0 when the response or code is null.
                dispatcher.dispatchCodeMessage(callback, response?.code?.toInt() ?: 0, response?.msg)
            }
        }

        override fun onError(msg: String?) {
            dispatcher.dispatchMessage(callback, msg)
        }
    }

    fun fetchVideoList(type: String,
                       pageNum: Int,
                       pageSize: Int,
                       key: String,
                       callback: ResultListener<RingVideoList>?) {
        callback?.let {
            // All values are sent as strings, with the type argument sent under colid.
            val params = mapOf(
                    "colid" to type,
                    "pagenum" to "$pageNum",
                    "pagesize" to "$pageSize",
                    "key" to "$key")
            RequestHelper.request(ApiUrls.VIDEO_RINGS_URL, params, RingVideoListCallback(type, pageNum, pageSize, key, callback))
        }
    }

    @JvmStatic
    fun fetchRedPackStatus(callback: ResultListener<RedPackStatus>?) {
        callback?.let {
            // This request passes a null parameter map instead of an empty one.
            RequestHelper.request(ApiUrls.REDPACK_STATUS_URL, null, object : ResultCallback<Response<ServerRedPackStatus>>() {
                override fun onSuccess(response: Response<ServerRedPackStatus>?) {
                    if (response != null) {
                        // Any code other than the string "0" is a failure; the code is converted
                        // by UpdateTypeParser.parse before dispatch.
                        if (response.code != "0") {
                            dispatcher.dispatchCodeMessage(callback, UpdateTypeParser.parse(response.code), response.msg)
                        } else {
                            val status = BeanTransformUtils.toRedPackStatus(response?.data)
                            dispatcher.dispatchResult(it, status)
                        }
                    } else {
                        // A null response goes through this callback's own onError with the
                        // message "unknown", so the listener sees it as a plain message.
                        this.onError("unknown")
                    }
                }

                override fun onError(msg: String?) {
                    dispatcher.dispatchMessage(callback, msg)
                }
            })
        }
    }


}
