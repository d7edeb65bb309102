/*
 * Loads paged search results into the search fragment and reports how long each source was played.
 * showMessage hands the response list, which may be null, to the view and then ends the loading
 * state; on failure it ends loading with the server message. reportPlayDuration measures play time
 * since the last recorded pause from the source's gameLog. Plays under 3000 are buffered in
 * attributes and sent with every report. A successful report clears that buffer after a longer
 * play and moves the pause mark forward, so reports and callbacks share that state across calls.
 */
package com.renrefen.megatron.search.presenter

import com.renrefen.megatron.common.bean.Attribute
import com.renrefen.megatron.common.bean.GameLog
import com.renrefen.megatron.common.bean.MusicMediaSource
import com.renrefen.megatron.music.presenter.BaseMediaSourcePresenter
import com.renrefen.megatron.report.ReportHelper
import com.renrefen.megatron.search.api.SearchApi
import com.renrefen.megatron.search.view.SearchMediaSourceFragment
import com.pelraria.business.app.base.callback.ResultListener
import com.pelraria.lib.common.log.LogUtils
import com.pelraria.lib.common.util.CommonUtils
import java.util.concurrent.CopyOnWriteArrayList

class SearchMediaSourcePresenter : BaseMediaSourcePresenter<SearchMediaSourceFragment>() {

    /**
     * Buffer of short plays still to be reported; it is cleared only after a successful report of
     * a play of 3000 or more.
     */
    private val attributes: CopyOnWriteArrayList<Attribute> = CopyOnWriteArrayList()

    override fun showMessage(type: String, page: Int, pageSize: Int, keyword: String?, isFirstPage: Boolean) {
        SearchApi.search(type, page, pageSize, keyword, object: ResultListener<MutableList<MusicMediaSource>?> {
            override fun onSuccess(response: MutableList<MusicMediaSource>?) {
                if (isHostDestroyed) {
                    return
                }
                view.appendSources(response, isFirstPage)
                onLoadFinished(isFirstPage)
            }

            override fun onFailed(code: Int, message: String) {
                LogUtils.e("code = $code, message = $message")
                if (isHostDestroyed) {
                    return
                }
                onLoadFinished(isFirstPage, message)
            }

            // message is null on the success path and carries the server message on failure; the
            // destroyed-host check is repeated here.
            private fun onLoadFinished(isFirstPage: Boolean, message: String? = null) {
                if (isHostDestroyed) {
                    return
                }
                view.finishLoading(isFirstPage, message)
            }
        })
    }

    fun reportPlayDuration(source: MusicMediaSource?) {
        source?.let {
            // With no gameLog, playDuration stays 0, so the source always counts as a short play
            // and is buffered.
            var playDuration: Long = 0
            val gameLog: GameLog? = it.gameLog
            if (!CommonUtils.isNull(gameLog)) {
                // Duration is current position minus the last pause mark: currentDuration 12000
                // with lastPausePlayTime 5000 gives 7000, so it is not short; 4000 and 2000 give
                // 2000, so it is buffered.
                gameLog!!.totalPlayTime = source.currentDuration.toLong()
                playDuration = gameLog.totalPlayTime - gameLog.lastPausePlayTime
            }
            val isShortPlay = playDuration < 3000
            if (isShortPlay) {
                attributes.add(Attribute(it.position, it.id, ReportHelper.iconFlag(it), "", playDuration))
            }
            // The attribute string covers every buffered short play, including the one just added.
            ReportHelper.reportEvent(
                it.id, it.title, it.audiourl,
                0, it.isLike, it.maxDuration, it.gameLog,
                ReportHelper.buildAttributeString(attributes), it.setRingStatus, "",
                view.getSourceId(), view.getSourceKey(), "", "",
                it.label, object : ReportHelper.ReportCallback {
                // A failed report leaves the buffer and the pause mark as they are, so the next
                // report resends the entries and measures from the same point. After a short play
                // the buffer is kept and keeps growing until a longer play is reported, while the
                // pause mark advances on every success.
                override fun onResult(success: Boolean) {
                    if (!success) {
                        return
                    }
                    if (!isShortPlay) {
                        attributes.clear()
                    }
                    if (!CommonUtils.isNull(gameLog)) {
                        gameLog!!.lastPausePlayTime = gameLog.totalPlayTime
                    }
                }
            })
        }
    }
}
