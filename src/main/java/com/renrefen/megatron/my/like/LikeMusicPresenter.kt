/*
 * Presents the liked-music fragment: it loads pages of music and reports play events. Page loads
 * go through MusicRequest.requestMusicList, and LikeListCallback passes the list, an empty-state
 * signal, and the end of loading to the view. recordPlay copies the current duration into the
 * source's gameLog and measures the time since the last pause. Entries under 3000 are gathered in
 * attributes, and every collected entry is sent with each report. ReportCallback then shares that
 * state: after a successful report it may clear attributes and moves lastPausePlayTime forward, so
 * each report sets the baseline for the next diff.
 */
package com.renrefen.megatron.my.like

import com.renrefen.megatron.common.bean.Attribute
import com.renrefen.megatron.common.bean.GameLog
import com.renrefen.megatron.common.bean.MusicMediaSource
import com.renrefen.megatron.music.presenter.BaseMediaSourcePresenter
import com.renrefen.megatron.my.account.MusicRequest
import com.renrefen.megatron.my.view.LikeMusicSourceFragment
import com.renrefen.megatron.report.ReportHelper
import com.pelraria.business.app.base.callback.ResultListener
import com.pelraria.lib.common.log.LogUtils
import com.pelraria.lib.common.util.CommonUtils
import java.util.concurrent.CopyOnWriteArrayList

class LikeMusicPresenter : BaseMediaSourcePresenter<LikeMusicSourceFragment>() {

    /**
     * A copy-on-write list lets buildAttributeString walk the entries while recordPlay adds to it
     * and ReportCallback clears it.
     */
    private val attributes = CopyOnWriteArrayList<Attribute>()

    override fun showMessage(
        type: String,
        channelId: Int,
        pageNum: Int,
        location: String?,
        isRefresh: Boolean
    ) {
        // Only channelId and pageNum are forwarded, as the request's first two arguments; type and
        // location are not sent, and isRefresh rides along in the callback for the view calls.
        MusicRequest.requestMusicList(channelId, pageNum, LikeListCallback(isRefresh))
    }

    fun recordPlay(musicMediaSource: MusicMediaSource?) {
        val currentMediaSource = musicMediaSource ?: return

        val gameLog = currentMediaSource.gameLog
        // Without a gameLog, diff stays 0, so such plays are always collected.
        var diff = 0L
        if (!CommonUtils.isNull(gameLog)) {
            // Example: a currentDuration of 8000 with lastPausePlayTime 6500 gives a diff of 1500,
            // so the play is recorded; 10000 against 2000 gives 8000, so it is not recorded, but
            // the report below is still sent.
            gameLog?.totalPlayTime = currentMediaSource.currentDuration.toLong()
            diff = (gameLog?.totalPlayTime ?: 0L) - (gameLog?.lastPausePlayTime ?: 0L)
        }
        // Plays shorter than 3 seconds since the last pause are collected
        val shouldRecord = diff < 3000
        if (shouldRecord) {
            attributes.add(
                Attribute(
                    currentMediaSource.position,
                    currentMediaSource.id,
                    ReportHelper.iconFlag(currentMediaSource),
                    "",
                    diff
                )
            )
        }
        // A report is sent for every call, carrying all collected entries, including the one just
        // added.
        ReportHelper.reportEvent(
            currentMediaSource.id,
            currentMediaSource.title,
            currentMediaSource.audiourl,
            0,
            currentMediaSource.isLike,
            currentMediaSource.maxDuration,
            currentMediaSource.gameLog,
            ReportHelper.buildAttributeString(attributes),
            currentMediaSource.setRingStatus,
            "",
            view.sourceId,
            view.sourceKey,
            "",
            "",
            currentMediaSource.label,
            ReportCallback(shouldRecord, gameLog, this, currentMediaSource)
        )
    }

    /**
     * Holds the presenter so it can reach the shared attributes list once the report finishes.
     */
    class ReportCallback(
        private val shouldRecord: Boolean,
        private val gameLog: GameLog?,
        private val presenter: LikeMusicPresenter?,
        private val mediaSource: MusicMediaSource?
    ) : ReportHelper.ReportCallback {

        override fun onResult(result: Boolean) {
            // After a failed report nothing changes: the entries stay, and the next diff is still
            // measured from the older pause.
            if (!result) return
            if (!shouldRecord) {
                // The collected entries are dropped only after a successful report of a play that
                // was not collected.
                presenter?.attributes?.clear()
            }
            if (!CommonUtils.isNull(gameLog)) {
                // Moving the baseline forward makes the next diff count from this report's total
                // play time.
                gameLog?.lastPausePlayTime = gameLog?.totalPlayTime ?: 0L
            }
        }
    }

    inner class LikeListCallback(isRefresh: Boolean) :
        ResultListener<ArrayList<MusicMediaSource>> {

        private val isRefresh: Boolean = isRefresh

        override fun onFailed(code: Int, message: String?) {
            LogUtils.e("code = $code, message = $message")
            // The view is touched only while its host is alive; the failure is logged either way.
            if (isHostDestroyed()) return
            updateView(isRefresh, message)
        }

        override fun onSuccess(data: ArrayList<MusicMediaSource>?) {
            if (isHostDestroyed()) return
            // An empty list shows the empty view and is still appended, and loading is still
            // finished; a null list skips the empty view.
            if (data?.size == 0) view.showEmptyView()
            view.appendSources(data, isRefresh)
            updateView(isRefresh)
        }

        /**
         * Both outcomes end here; the message is null on success.
         */
        private fun updateView(isRefresh: Boolean, message: String? = null) {
            if (isHostDestroyed()) return
            view.finishLoading(isRefresh, message)
        }

    }
}
