/*
 * Fetches the hot-search list and decorates it before showing it. Entries get 1-based rank numbers
 * and random, strictly falling heat values. The first two are labelled "hot" and the third "new".
 * A failure or a null list leaves the view untouched.
 */
package com.renrefen.megatron.search.presenter

import com.renrefen.megatron.common.bean.HotSearch
import com.renrefen.megatron.search.api.HotSearchApi
import com.renrefen.megatron.search.view.SearchRecommendView
import com.pelraria.business.app.base.callback.ResultListener
import com.pelraria.business.app.base.view.LoadHintView
import java.util.Random

class SearchRecommendPresenter : LoadHintView<SearchRecommendView>() {

    fun createLoadHintManager() {
        HotSearchApi.fetchHotSearches(object : ResultListener<List<HotSearch>?> {
            override fun onFailed(code: Int, message: String?) {}
            override fun onSuccess(list: List<HotSearch>?) {
                list?.let {
                        val range = Random()
                        // Example: a start of 255000 gives the first entry 255000; a decrement of
                        // 19000 gives the second 236000. Each step subtracts between 18000 and
                        // 19999.
                        var heat = 250000 + range.nextInt(10000)
                        for (i in list.indices) {
                            list[i].number = (i + 1).toString()
                            if (i > 0) {
                                heat -= 18000 + range.nextInt(2000)
                            }
                            list[i].heatValue = heat.toString()
                            if (i == 0 || i == 1) {
                                list[i].label = "hot"
                            } else if (i == 2) {
                                list[i].label = "new"
                            }
                        }
                        // The view receives a new ArrayList copy of the decorated entries.
                        view.setHotSearchList(ArrayList(list))
                }
            }
        })
    }
}
