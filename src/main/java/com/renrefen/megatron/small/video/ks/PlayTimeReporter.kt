/*
 * Reports how much play time has passed since the last successful report and keeps short stretches
 * until a longer one goes through. Each call takes the gap between the game log's two counters. It
 * adds gaps under three seconds to a shared attribute list and sends the whole list under code
 * 90001. On success it moves the log's baseline forward.
 */
package com.renrefen.megatron.small.video.ks

import com.renrefen.megatron.common.bean.Attribute
import com.renrefen.megatron.common.bean.GameLog
import com.renrefen.megatron.report.ReportHelper
import com.renrefen.megatron.report.ReportHelper.ReportCallback
import com.pelraria.lib.common.util.CommonUtils
import java.util.concurrent.CopyOnWriteArrayList

internal object PlayTimeReporter {

    private const val reportCode = "90001"
    /**
     * Copy-on-write list, so the callback can clear it while other calls are still adding to it.
     * Short entries build up across calls and go out with every report until a report of a long
     * stretch succeeds.
     */
    private val attributes = CopyOnWriteArrayList<Attribute>()

    @JvmStatic
    fun report(id: String, index: Int, gameLog: GameLog) {
        // For example, total 10000 with last pause 8000 gives 2000. That is under 3000, so it
        // counts as short.
        val playTime = gameLog.totalPlayTime - gameLog.lastPausePlayTime
        val isShort = playTime < 3000
        if (isShort) {
            attributes.add(Attribute(0, id, "", "", playTime))
        }
        ReportHelper.reportEvent(id,
                "",
                "",
                index,
                false,
                0,
                gameLog,
                ReportHelper.buildAttributeString(attributes),
                "0",
                "",
                reportCode,
                "",
                "",
                "",
                "",
                object : ReportCallback {
                    override fun onResult(success: Boolean) {
                        if (!success) {
                            return
                        }
                        // The list is emptied only after a long stretch is reported, so earlier
                        // short stretches are sent with it first.
                        if (!isShort) {
                            attributes.clear()
                        }
                        if (!CommonUtils.isNull(gameLog)) {
                            // Moving the baseline to the current total means the next report
                            // counts only new play time. A failed report keeps the baseline, so
                            // that time is counted again next call.
                            gameLog.lastPausePlayTime = gameLog.totalPlayTime
                        }
                    }

                })
    }

}
