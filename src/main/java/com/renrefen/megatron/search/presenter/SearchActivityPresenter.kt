/*
 * Runs a content search through the search service and forwards the outcome to the host activity.
 * On success the view gets the query, the result list and the twoLevUrl. On failure the code and
 * message are logged and the view gets an error for the query. Both callbacks return early once
 * the host is destroyed, so a late response never reaches a finished activity.
 */
package com.renrefen.megatron.search.presenter

import com.renrefen.megatron.common.bean.MusicMediaSource
import com.renrefen.megatron.search.api.SearchApi as SearchService
import com.renrefen.megatron.search.view.SearchActivity
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate
import com.pelraria.business.app.base.callback.ResultListener
import com.pelraria.lib.common.log.LogUtils
import java.util.ArrayList

class SearchActivityPresenter : LoadHintDelegate<SearchActivity>() {

    /**
     * twoLevUrl is not sent with the request; it is only carried through to showSearchResult.
     */
    fun searchByContent(content: String, twoLevUrl: String) {
        SearchService.fetchSearchResults(content, object : ResultListener<ArrayList<MusicMediaSource>> {
            override fun onSuccess(response: ArrayList<MusicMediaSource>) {
                if (isHostDestroyed) {
                    return
                }
                view?.showSearchResult(content, response, twoLevUrl)
            }

            override fun onFailed(code: Int, message: String) {
                LogUtils.e("code = $code, message = $message")
                if (isHostDestroyed) {
                    return
                }
                view?.showSearchError(content)
            }
        })
    }

}
