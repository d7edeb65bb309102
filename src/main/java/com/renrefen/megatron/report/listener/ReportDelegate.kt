/*
 * Single-method callback that receives one report event and its view.
 */
package com.renrefen.megatron.report.listener

import android.view.View

interface ReportDelegate {

    fun report(content: String, widgetId: String, type: Int, widSecondType: String, widThirdlyType: String, view: View?)

}
