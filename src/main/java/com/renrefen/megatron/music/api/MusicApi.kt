/*
 * Fetches pages of music for a category and sends like and unlike requests, turning each server
 * reply into a ResultListener call through CallbackHelper.dispatcher. Every request goes through
 * RequestHelper.request with string parameters, and null inputs become empty strings. On success
 * the converted result is dispatched. A non-success code is dispatched as an int, or -1 when it
 * cannot be parsed, together with the message. A transport error dispatches only the message. like
 * and unlike share sendLike and differ only in URL and listener type.
 */
package com.renrefen.megatron.music.api

import com.gx.easttv.core.common.utils.parse.UpdateTypeParser
import com.renrefen.megatron.common.bean.MusicMediaSource
import com.renrefen.megatron.common.image.ServerBeanConverter
import com.renrefen.megatron.common.net.RequestHelper
import com.renrefen.megatron.common.net.ResultCallback
import com.renrefen.megatron.common.serverbean.ServerCommonResult
import com.renrefen.megatron.common.serverbean.ServerMusicMediaSource
import com.pelraria.business.ApiUrls
import com.pelraria.business.app.base.callback.CallbackHelper
import com.pelraria.business.app.base.callback.ResultListener
import com.pelraria.lib.common.util.CommonUtils

/**
 * 音乐列表和音乐的喜欢/取消喜欢
 */
object MusicApi {

    /**
     * 分类下的一页音乐
     *
     * @param pageKey 分类 id
     * @param page    页码
     * @param offset  每页条数
     * @param keyword 列表的来源 key
     */
    @JvmStatic
    fun getMediaSources(pageKey: String?, page: Int, offset: Int, keyword: String?,
                        listener: ResultListener<List<MusicMediaSource>>?) {
        // page and offset are sent as decimal strings, so page 2 with offset 20 sends pagenum "2"
        // and pagesize "20".
        val params = mapOf(
            "colid" to (pageKey ?: ""),
            "pagenum" to "$page",
            "pagesize" to "$offset",
            "key" to (keyword ?: "")
        )
        RequestHelper.request(ApiUrls.RING_QUERY_URL, params, object : ResultCallback<ServerMusicMediaSource?>() {
            override fun onSuccess(data: ServerMusicMediaSource?) {
                // A missing code counts as success ("0")
                if (!CommonUtils.isNull(data) && "0" == (data?.code ?: "0")) {
                    // The converter's return value is cast to a list of MusicMediaSource before it
                    // is dispatched.
                    CallbackHelper.dispatcher.dispatchResult(listener, ServerBeanConverter.convertMusicMediaSources(data) as List<MusicMediaSource>)
                } else {
                    // Reached with a null reply, which gives -1 and a null message, or with a code
                    // other than "0".
                    CallbackHelper.dispatcher.dispatchCodeMessage(listener, UpdateTypeParser.parseIntOrDefault(data?.code, -1), data?.msg)
                }
            }

            override fun onError(message: String?) {
                // Transport errors carry no code, only the message.
                CallbackHelper.dispatcher.dispatchMessage(listener, message)
            }
        })
    }

    @JvmStatic
    fun like(id: String?, ufr: String?, listener: ResultListener<ServerCommonResult>?) {
        // On success the ServerCommonResult itself is dispatched.
        sendLike(ApiUrls.RING_ADD_LIKE_URL, id, ufr, listener)
    }

    @JvmStatic
    fun unlike(id: String?, ufr: String?, listener: ResultListener<Any>?) {
        // The listener is typed Any, but it receives the same ServerCommonResult object that like
        // gets.
        sendLike(ApiUrls.RING_CANCEL_LIKE_URL, id, ufr, listener)
    }

    private fun <T> sendLike(url: String, id: String?, ufr: String?, listener: ResultListener<T>?) {
        RequestHelper.request(url, mapOf("id" to (id ?: ""), "ufr" to (ufr ?: "")), object : ResultCallback<ServerCommonResult?>() {
            override fun onSuccess(data: ServerCommonResult?) {
                // A null reply becomes a new ServerCommonResult and then goes through the same
                // code check.
                val result = data ?: ServerCommonResult()
                // code takes precedence over status, and only when both are null is the value
                // treated as "0". For example, code null with status "1" fails, while code "0"
                // with status "1" succeeds.
                if ("0" == (result.code ?: result.status ?: "0")) {
                    // The cast is unchecked, and for the two callers T is ServerCommonResult or
                    // Any.
                    @Suppress("UNCHECKED_CAST")
                    CallbackHelper.dispatcher.dispatchResult(listener, result as T)
                } else {
                    // The error code is parsed from code only, so a failure signalled only through
                    // status is dispatched with -1.
                    CallbackHelper.dispatcher.dispatchCodeMessage(listener, UpdateTypeParser.parseIntOrDefault(result.code, -1), result.msg)
                }
            }

            override fun onError(message: String?) {
                CallbackHelper.dispatcher.dispatchMessage(listener, message)
            }
        })
    }
}
