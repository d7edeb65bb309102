/*
 * Loads the list of music categories with a request that has no parameters and reports to a
 * ResultListener through CallbackHelper.dispatcher. Only a non-null reply with code "0" is
 * converted and dispatched as a result. Anything else dispatches a parsed code and message, and
 * transport errors dispatch the message alone.
 */
package com.renrefen.megatron.music.api

import com.gx.easttv.core.common.utils.parse.UpdateTypeParser
import com.renrefen.megatron.common.bean.MusicCategory
import com.renrefen.megatron.common.image.ServerBeanConverter
import com.renrefen.megatron.common.net.RequestHelper
import com.renrefen.megatron.common.net.ResultCallback
import com.renrefen.megatron.common.serverbean.ServerMusicCategory
import com.pelraria.business.ApiUrls
import com.pelraria.business.app.base.callback.CallbackHelper
import com.pelraria.business.app.base.callback.ResultListener

/**
 * 音乐分类
 */
object MusicCategoryApi {

    @JvmStatic
    fun fetchCategories(listener: ResultListener<ArrayList<MusicCategory>>?) {
        // null params means the request carries no extra parameters.
        RequestHelper.request(ApiUrls.RING_COLS_URL, null, object : ResultCallback<ServerMusicCategory?>() {
            override fun onSuccess(data: ServerMusicCategory?) {
                // Unlike getMediaSources in MusicApi, a missing code here counts as a failure.
                if (data != null && "0" == data.code) {
                    CallbackHelper.dispatcher.dispatchResult(listener, ServerBeanConverter.convertMusicCategories(data))
                } else {
                    // A null reply dispatches -1 with a null message.
                    CallbackHelper.dispatcher.dispatchCodeMessage(listener, UpdateTypeParser.parseIntOrDefault(data?.code, -1), data?.msg)
                }
            }

            override fun onError(message: String?) {
                CallbackHelper.dispatcher.dispatchMessage(listener, message)
            }
        })
    }
}
