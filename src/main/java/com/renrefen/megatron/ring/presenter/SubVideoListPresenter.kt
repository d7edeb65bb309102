/*
 * Loads pages of ring videos for one category in SubVideoListActivity and reports clicks on them.
 * Both public loaders go through loadVideos, which passes a refresh flag so the view can tell a
 * first-page reload from an appended page. Failures only end the view's refresh or load-more
 * indicator, and no error hint is shown. Click reports combine the entity's fields with the four
 * level URLs held by the view.
 */
package com.renrefen.megatron.ring.presenter

import com.renrefen.megatron.common.bean.RingVideoEntity
import com.renrefen.megatron.common.bean.RingVideoList
import com.renrefen.megatron.report.RingReporter
import com.renrefen.megatron.ring.repository.RingRepository
import com.renrefen.megatron.ring.view.SubVideoListActivity
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate
import com.pelraria.business.app.base.callback.ResultListener
import com.pelraria.lib.common.util.CommonUtils

class SubVideoListPresenter: LoadHintDelegate<SubVideoListActivity>() {

    private fun loadVideos(classId: String, page: Int, size: Int, refresh: Boolean) {
        RingRepository.fetchVideoList(
            classId,
            page,
            size,
            "",
            object : ResultListener<RingVideoList> {
                // The result may be null, and the view decides what to do with it together with
                // the refresh flag.
                override fun onSuccess(result: RingVideoList?) {
                    view.onVideoListLoaded(result, refresh)
                }

                override fun onFailed(errorCode: Int, msg: String?) {
                    view.finishRefreshOrLoadMore(refresh)
                }
            })
    }

    fun reportVideoClick(entity: RingVideoEntity) {
        if (CommonUtils.isNull(entity)) {
            return
        }
        // pageNum and position are turned into strings by concatenation before they are sent.
        RingReporter.reportClick(
            entity.id, entity.nm, entity.url, "" + entity.pageNum, "" + entity.position,
            view.oneLevelUrl, view.twoLevelUrl, view.threeLevelUrl, view.fourLevelUrl, ""
        )
    }

    /**
     * The first page is page 0 with 10 items, and it replaces the list because refresh is true.
     */
    fun loadFirstPage(type: String) {
        loadVideos(type, 0, 10, true)
    }

    fun loadVideoPage(type: String, page: Int, size: Int) {
        loadVideos(type, page, size, false)
    }
}
