/*
 * Builds paged requests to two server endpoints and turns the replies into listener results. Each
 * request function sends the page number and size as string parameters through
 * RequestHelper.request, along with a callback object that holds the listener. When the reply
 * arrives, the callback decides whether the server reported success. On success it converts the
 * server bean into an app bean and delivers it with dispatchResult. Otherwise it sends a code and
 * message, or only a message for transport errors, through CallbackHelper.dispatcher. The two
 * callbacks judge success in different ways and fall back to different default codes.
 */
package com.renrefen.megatron.my.account

import com.pelraria.lib.common.util.StringConvertUtils
import com.gx.easttv.core.common.utils.parse.UpdateTypeParser
import com.renrefen.megatron.common.bean.MusicMediaSource
import com.renrefen.megatron.common.bean.RingVideoList
import com.renrefen.megatron.common.bean.Response
import com.renrefen.megatron.common.image.ServerBeanConverter
import com.renrefen.megatron.common.net.RequestHelper
import com.renrefen.megatron.common.net.ResultCallback
import com.renrefen.megatron.common.serverbean.ServerMusicMediaSource
import com.renrefen.megatron.common.serverbean.ServerRingVideoList
import com.renrefen.megatron.convert.isSuccess
import com.renrefen.megatron.convert.toRingVideoList
import com.pelraria.business.ApiUrls
import com.pelraria.business.app.base.callback.CallbackHelper
import com.pelraria.business.app.base.callback.ResultListener
import com.pelraria.lib.common.util.CommonUtils

object MusicRequest {

    /**
     * Loads one page of ring videos; does nothing without a listener.
     */
    fun requestRingVideos(pageNum: Int, pageSize: Int, listener: ResultListener<RingVideoList>?) {
        // Returning here means no request is sent and no callback ever fires, so the caller hears
        // nothing back.
        if (listener == null) {
            return
        }

        // Page values are sent as decimal strings; for example, pageNum 2 and pageSize 20 become
        // pagenum "2" and pagesize "20".
        val params = mapOf(
            "pagenum" to "$pageNum",
            "pagesize" to "$pageSize"
        )
        RequestHelper.request(
            ApiUrls.VIDEO_ZAN_LIST_URL,
            params,
            RingVideoCallback(pageNum, pageSize, listener)
        )
    }

    /**
     * Loads one page of music sources.
     */
    fun requestMusicList(
        pageNum: Int,
        pageSize: Int,
        listener: ResultListener<ArrayList<MusicMediaSource>>?
    ) {
        // The listener is not checked here and reaches MusicListCallback as passed, null included.
        val params = mapOf(
            "pagenum" to "$pageNum",
            "pagesize" to "$pageSize"
        )
        RequestHelper.request(
            ApiUrls.RING_ZAN_LIST_URL,
            params,
            MusicListCallback(listener)
        )
    }

    /**
     * Keeps the listener for the life of one ring-video request; the shown methods read only the
     * listener, not pageNum or pageSize.
     */
    class RingVideoCallback(
        private val pageNum: Int,
        private val pageSize: Int,
        private val listener: ResultListener<RingVideoList>?
    ) : ResultCallback<Response<ServerRingVideoList>?>() {

        override fun onSuccess(data: Response<ServerRingVideoList>?) {
            val isSuccess = data.isSuccess()
            if (isSuccess) {
                // The response body can be null here, and it is handed to toRingVideoList as it
                // is.
                val ringVideoList = toRingVideoList(data?.data)
                CallbackHelper.dispatcher.dispatchResult(listener, ringVideoList)
            } else {
                // A missing code is reported as 0; a code such as "5" is reported as 5.
                CallbackHelper.dispatcher.dispatchCodeMessage(
                    listener,
                    data?.code?.toInt() ?: 0,
                    data?.msg
                )
            }
        }

        override fun onError(error: String?) {
            CallbackHelper.dispatcher.dispatchMessage(listener, error)
        }
    }

    class MusicListCallback(
        private val listener: ResultListener<ArrayList<MusicMediaSource>>?
    ) : ResultCallback<ServerMusicMediaSource?>() {

        override fun onSuccess(data: ServerMusicMediaSource?) {
            // A missing code counts as success ("0")
            val isSuccess = !CommonUtils.isNull(data) && StringConvertUtils.isEqual("0", data?.code ?: "0")
            if (isSuccess) {
                val sources = ServerBeanConverter.convertMusicMediaSources(data)
                CallbackHelper.dispatcher.dispatchResult(listener, sources)
            } else {
                // Failure codes are parsed with -1 as the default, unlike the ring-video path,
                // which falls back to 0.
                CallbackHelper.dispatcher.dispatchCodeMessage(
                    listener,
                    UpdateTypeParser.parseIntOrDefault(data?.code, -1),
                    data?.msg
                )
            }
        }

        /**
         * Transport errors deliver only a message, with no code.
         */
        override fun onError(error: String?) {
            CallbackHelper.dispatcher.dispatchMessage(listener, error)
        }
    }
}
