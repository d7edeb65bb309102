/*
 * Loads the music library's category tabs, inserts or removes a video color-ring tab, fetches hot
 * searches and reports plays. Network results reach MusicCategoryFragment only while the host is
 * alive. Plays that come less than 3 seconds after the last successful report pile up in a shared
 * attributes list. That list travels with each report and is cleared by the first successful
 * report that is not a repeat. The ring tab is one cached page, added at index 1 or removed from
 * there, following the cloud-control config.
 */
package com.renrefen.megatron.music.presenter

import android.os.Bundle
import android.support.v4.view.ViewPager

import com.renrefen.megatron.common.bean.Attribute
import com.renrefen.megatron.common.bean.HotSearch
import com.renrefen.megatron.common.bean.MusicCategory
import com.renrefen.megatron.common.bean.MusicMediaSource
import com.renrefen.megatron.global.CloudControlManager
import com.renrefen.megatron.music.adapter.MusicCategoryIndicatorAdapter
import com.renrefen.megatron.music.adapter.MusicCategoryMediaSourcePageAdapter.MusicCategoryPage
import com.renrefen.megatron.music.api.MusicCategoryApi
import com.renrefen.megatron.music.view.MusicCategoryFragment
import com.renrefen.megatron.music.view.VideoColorRingFragment
import com.renrefen.megatron.report.ReportHelper
import com.renrefen.megatron.search.api.HotSearchApi
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate
import com.pelraria.business.app.base.callback.ResultListener
import com.pelraria.lib.common.log.LogUtils
import com.pelraria.lib.common.util.CommonUtils

import java.util.concurrent.CopyOnWriteArrayList

/**
 * 音乐库presenter
 */
open class MusicCategoryPresenter : LoadHintDelegate<MusicCategoryFragment>() {

    /**
     * 上报播放信息；与上次上报间隔不足 3 秒的播放记入 attributes，随下次上报一并带上
     */
    open fun reportPlay(source: MusicMediaSource) {
        if (CommonUtils.isNull(source)) {
            return
        }
        val gameLog = source.gameLog
        // Without a gameLog the interval stays 0, so the play counts as a repeat.
        var repeatInterval = 0L

        if (!CommonUtils.isNull(gameLog)) {
            //判断和上一次上报的时间间隔
            gameLog.totalPlayTime = source.currentDuration.toLong()
            // Example: currentDuration 10000 and lastPausePlayTime 8500 give 1500, under 3000, so
            // an Attribute is queued.
            repeatInterval = source.currentDuration - gameLog.lastPausePlayTime
        }
        val isRepeat = repeatInterval < 3000L

        if (isRepeat) {
            // The attribute just added is already part of the buildAttributeString result below,
            // so a repeat reports itself along with the earlier ones.
            attributes.add(Attribute(source.position, source.id, ReportHelper.iconFlag(source), "", repeatInterval))
        }
        ReportHelper.reportEvent(
            source.id,
            source.title,
            source.audiourl,
            0,
            source.isLike,
            source.maxDuration,
            source.gameLog,
            ReportHelper.buildAttributeString(attributes),
            source.setRingStatus,
            "",
            view.tryLazyLoad(),
            view.pageName,
            "",
            "",
            source.label,
            object : ReportHelper.ReportCallback {
                override fun onResult(success: Boolean) {
                    if (!success) {
                        return
                    }
                    // A repeat keeps the list so it can ride along with later reports, and a
                    // failed report keeps everything.
                    if (!isRepeat) {
                        attributes.clear()
                    }
                    // gameLog was captured before the call; advancing lastPausePlayTime only on
                    // success means a failed report leaves the next interval measured from the
                    // last successful one.
                    if (!CommonUtils.isNull(gameLog)) {
                        //标记本次上报的播放时长
                        gameLog.lastPausePlayTime = gameLog.totalPlayTime
                    }
                }
            }
        )
    }

    companion object {

        private const val VIDEO_COLOR_RING_TITLE: String = "视频彩铃"

        const val DEFAULT_TYPE = 1
    }

    /**
     * Copy-on-write list, so buildAttributeString iterates a snapshot even if the callback clears
     * the list meanwhile.
     */
    private var attributes: MutableList<Attribute> = CopyOnWriteArrayList()
    /**
     * Created once and reused, so the index-1 check in updateCategoryTabs can match its fragment
     * on later calls.
     */
    private var ringPage: MusicCategoryPage? = null

    override fun attach(host: MusicCategoryFragment, args: Bundle?) {
        super.attach(host, args)
    }

    open fun initLoadHint() {
        MusicCategoryApi.fetchCategories(object : ResultListener<ArrayList<MusicCategory>> {
            override fun onSuccess(response: ArrayList<MusicCategory>) {
                LogUtils.debug("response = $response")
                if (isHostDestroyed) {
                    return
                }
                view.setCategories(response)
            }

            override fun onFailed(code: Int, message: String?) {
                LogUtils.debug("code = $code, message = $message")
                if (isHostDestroyed) {
                    return
                }
                // If the categories fail to load, the fragment falls back to parseArguments
                // instead of setCategories.
                view.parseArguments()
            }
        })
    }

    /**
     * Returns true only when the ring page was actually inserted or removed and both adapters were
     * notified; any missing input or state that already matches the config returns false.
     */
    open fun updateCategoryTabs(data: MutableList<MusicCategoryPage>, adapter: MusicCategoryIndicatorAdapter, viewPager: ViewPager): Boolean {
        if (CommonUtils.isCollectionEmpty(data)) {
            return false
        }
        if (CommonUtils.isAnyEmpty(adapter, viewPager)) {
            return false
        }
        val pagerAdapter = viewPager.getAdapter()
        if (CommonUtils.isNull(pagerAdapter)) {
            return false
        }
        if (adapter.count < 1) {
            return false
        }
        if (CommonUtils.isNull(ringPage)) {
            val ring = MusicCategory("", "", "", "", "", VIDEO_COLOR_RING_TITLE, "", "")
            val fragment = VideoColorRingFragment()
            ringPage = MusicCategoryPage(ring, fragment)
        }
        val fragment = ringPage?.fragment
        if (CommonUtils.isNull(fragment)) {
            return false
        }
        var has = false
        // A single page cannot hold the ring page, which sits at index 1.
        if (data.size > 1) {
            //多个的时候，看第二个是不是
            val second = data[1]
            if (!CommonUtils.isNull(second)) {
                // The ring tab counts as present only if the second page holds the same cached
                // fragment.
                has = fragment == second.fragment
            }
        }

        val cloudControl = CloudControlManager.getCloudControlConfig()
        // The tab is hidden when the config is missing, isShowRbt is false or rbtUrl is empty.
        if (CommonUtils.isNull(cloudControl) || !cloudControl!!.isShowRbt || CommonUtils.isNullOrEmptyString(cloudControl.rbtUrl)) {
            if (!has) {
                return false
            }
            data.removeAt(1)
        } else {
            if (has) {
                return false
            }
            data.add(1, ringPage!!)
        }
        pagerAdapter!!.notifyDataSetChanged()
        adapter.notifyChanged()
        // Keeps every page loaded: 5 pages give a limit of 5, and 2 pages give 3.
        viewPager.offscreenPageLimit = Math.max(3, data.size)
        return true
    }

    open fun getDialogDelegate() {
        HotSearchApi.fetchHotSearches(object : ResultListener<List<HotSearch>> {
            override fun onSuccess(response: List<HotSearch>) {
                if (isHostDestroyed) {
                    return
                }
                view.setHotSearches(response)
            }

            // A failed hot-search fetch is ignored, leaving the current hot searches unchanged.
            override fun onFailed(code: Int, message: String?) {
            }
        })
    }
}
