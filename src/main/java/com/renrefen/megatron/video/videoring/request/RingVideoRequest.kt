/*
 * Sends a like or cancel-like request for a video and passes the result to a ResultListener
 * through CallbackHelper's dispatcher. The isLike flag picks which URL is called, and id and ufr
 * are sent as the request parameters.
 */
package com.renrefen.megatron.video.videoring.request

import com.renrefen.megatron.common.bean.Response
import com.renrefen.megatron.common.net.RequestHelper
import com.renrefen.megatron.common.net.ResultCallback
import com.pelraria.business.ApiUrls
import com.pelraria.business.app.base.callback.CallbackHelper
import com.pelraria.business.app.base.callback.ResultListener

object RingVideoRequest {

    @JvmStatic
    fun requestRingVideo(
            isLike: Boolean,
            id: String? = "",
            ufr: String? = "",
            callback: ResultListener<String>?) {
        // With no listener there is nobody to notify, so a null callback skips the network call
        // entirely.
        callback ?: return
        RequestHelper.request(
                if (isLike) ApiUrls.VIDEO_ADD_LIKE_URL else ApiUrls.VIDEO_CANCEL_LIKE_URL,
                mapOf("id" to id, "ufr" to ufr),
                object : ResultCallback<Response<String>>() {
                    override fun onSuccess(response: Response<String>?) {
                        // A null response or null data reaches the listener as an empty string,
                        // never as null.
                        CallbackHelper.dispatcher.dispatchResult(callback, response?.data ?: "")
                    }

                    override fun onError(s: String?) {
                        CallbackHelper.dispatcher.dispatchMessage(callback, s)
                    }
                }
        )
    }
}
