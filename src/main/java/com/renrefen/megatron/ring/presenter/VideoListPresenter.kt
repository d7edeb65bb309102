/*
 * Feeds VideoListFragment with ring videos in pages, behind a load-hint state. A funType of "like"
 * routes to MusicRequest's liked-video request and ignores the type. Any other value loads the
 * category given by type from RingRepository. Both loaders share the same callback rules: success
 * sets the hint to success and passes the list and refresh flag to the view, while failure shows
 * the error hint only on a refresh. onReload asks the view to reload for statuses 3 and 4 when it
 * has an activity.
 */
package com.renrefen.megatron.ring.presenter

import android.view.View
import com.renrefen.megatron.common.bean.RingVideoEntity
import com.renrefen.megatron.common.bean.RingVideoList
import com.renrefen.megatron.my.account.MusicRequest
import com.renrefen.megatron.report.RingReporter
import com.renrefen.megatron.ring.repository.RingRepository
import com.renrefen.megatron.ring.view.VideoListFragment
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate
import com.pelraria.business.app.base.callback.ResultListener
import com.pelraria.business.app.loadhintimpl.config.LoadHintConfig
import com.pelraria.lib.common.util.CommonUtils

class VideoListPresenter: LoadHintDelegate<VideoListFragment>() {

    override fun isLoadHintEnabled(): Boolean {
        return true
    }

    override fun onReload(hintStatus: Int, view: View?) {
        super.onReload(hintStatus, view)

        // The check comes after the first base call, so that call runs even when the view is
        // detached.
        if (CommonUtils.isNull(this.view)) {
            return
        }

        super.onReload(hintStatus, view);
        when (hintStatus) {
            3,
            4 -> if (!CommonUtils.isNotNull(this.view.getActivity())) {
            showError();
        } else {
            this.view.reloadData()
        }
        }
    }

    fun reportVideoClick(entity: RingVideoEntity){
        if (CommonUtils.isNull(entity)) {
            return;
        }
        // The first four report fields come from the entity, and the page context comes from the
        // view's tryLazyLoad(), pageName, pageSource and pageExtra.
        RingReporter.reportClick(
            entity.id, entity.nm, entity.url, "" + entity.pageNum, "" + entity.position,
            view.tryLazyLoad(), view.pageName, view.pageSource, view.pageExtra,""
        )
    }

    fun onFunTypeSelected(type: String, funType: String) {
        // A new selection always restarts at page 0 with 10 items and refresh set, so the list is
        // replaced.
        if (funType == "like") {
            loadLikedVideos(0, 10, true)
        } else {
            loadVideos(type, 0, 10, true)
        }
    }

    /**
     * Later pages use the same routing as onFunTypeSelected, with refresh false so the view
     * appends the results.
     */
    fun loadFunTypePage(type: String, funType: String, page: Int, size: Int) {
        if (funType == "like") {
            loadLikedVideos(page, size, false)
        } else {
            loadVideos(type, page, size, false)
        }
    }

    private fun loadVideos(classId: String, page: Int, size: Int, refresh: Boolean) {
        RingRepository.fetchVideoList(
            classId,
            page,
            size,
            "",
            object : ResultListener<RingVideoList> {
                override fun onSuccess(result: RingVideoList?) {
                    showSuccess()
                    view.onVideoListLoaded(result, refresh)
                }

                override fun onFailed(errorCode: Int, msg: String?) {
                    // Only a failed first page swaps the content for the error hint, and a failed
                    // later page leaves the items already shown. Either way the view's refresh or
                    // load-more indicator is ended.
                    if (refresh) {
                        showError()
                    }
                    view.finishRefreshOrLoadMore(refresh)
                }
            }
        )
    }

    /**
     * No category is sent, so the liked list depends only on page and size.
     */
    private fun loadLikedVideos(page: Int, size: Int, refresh: Boolean) {
        MusicRequest.requestRingVideos(
            page,
            size,
            object : ResultListener<RingVideoList> {
                override fun onSuccess(result: RingVideoList?) {
                    showSuccess();
                    view.onVideoListLoaded(result, refresh);
                }

                override fun onFailed(errorCode: Int, msg: String?) {
                    if (refresh) {
                        showError()
                    }
                    view.finishRefreshOrLoadMore(refresh)
                }
            }
        )
    }

    override fun getLoadHintParam(): Any? {
        return view.parseArguments();
    }

    override fun getLoadHintConfig(): LoadHintConfig? {
        return view.loadHintHelper;
    }
}
