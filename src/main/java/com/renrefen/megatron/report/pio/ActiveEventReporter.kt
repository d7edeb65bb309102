/*
 * Forwards report events to one replaceable ReportDelegate held in a process-wide object. Every
 * public entry point funnels into dispatch, which replaces null arguments with empty strings or
 * zero before calling the delegate. When no delegate is set, every call does nothing.
 */
package com.renrefen.megatron.report.pio

import android.view.View
import com.renrefen.megatron.common.dialog.RingPermissionDialog
import com.renrefen.megatron.report.listener.ReportDelegate

object ActiveEventReporter {

    /**
     * Null until setDelegate is called; setting it back to null turns reporting off.
     */
    private var delegate: ReportDelegate? = null

    @JvmStatic
    fun setDelegate(delegate: ReportDelegate?) {
        this.delegate = delegate
    }

    @JvmStatic
    fun dispatch(content: String? = "", widgetId: String?, type: Int?, widSecondType: String?, widThirdlyType: String?, view: View?) {
        // The trailing elvis to Unit keeps the return type Unit when delegate is null, so the call
        // quietly does nothing.
        return this.delegate?.report(content ?: "", widgetId ?: "", type ?: 0, widSecondType ?: "", widThirdlyType ?: "", view) ?: Unit
    }

    @JvmStatic
    fun report(activeEvent: ActiveEvent, view: View?) {
        dispatch(activeEvent.content, activeEvent.widgetId, activeEvent.type, activeEvent.widSecondType, activeEvent.widThirdlyType, view)
    }

    @JvmStatic
    fun reportWithType(activeEvent: ActiveEvent, view: View?, @RingPermissionDialog.RingType type:Long) {
        val widSecondType = when(type) {
           101L-> ""
           100L-> ""
           102L-> ""
            else-> ""
        }
        reportWithExtras(activeEvent, widSecondType, "", view)
    }

    @JvmStatic
    fun reportWithExtras(activeEvent: ActiveEvent, widSecondType: String?="", widThirdlyType: String?="", view: View?) {
        dispatch(activeEvent.content, activeEvent.widgetId, activeEvent.type, widSecondType, widThirdlyType, view)
    }


}
