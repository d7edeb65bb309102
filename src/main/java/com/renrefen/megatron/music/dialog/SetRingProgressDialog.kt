/*
 * Shows a non-cancelable ring-setting progress dialog that fills the screen and draws its progress
 * on an ArcProgressBar. The constructor inflates the layout and configures the window at once, so
 * the progressBar lateinit field is set before any caller can reach updateProgress. Because
 * maxProgress starts at zero, a call with max 0 or below never redraws.
 */
package com.renrefen.megatron.music.dialog

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

import com.renrefen.megatron.R
import com.renrefen.megatron.common.dialog.DelegateDialog
import com.renrefen.megatron.widget.ArcProgressBar

/**
 * 设置铃声进度弹窗
 */
class SetRingProgressDialog(context: Context) : DelegateDialog(context, R.style.SetRingProgressDialog) {

    private var maxProgress = 0
    private lateinit var progressBar: ArcProgressBar

    init {
        initWindow()
    }

    private fun initWindow() {
        setContentView(R.layout.dialog_set_ring_progress)
        progressBar = findViewById<ArcProgressBar>(R.id.progress)!!
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window: Window? = window
        window?.apply {
            attributes = attributes?.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.CENTER
                // Fullscreen is requested only on API 19 and above; lower versions keep the status
                // bar.
                if (Build.VERSION.SDK_INT >= 19) {
                    setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                }
            }
        }
    }

    fun updateProgress(progress: Int, max: Int) {
        // Redraws only when max exceeds every earlier max: after updateProgress(3, 10), a call of
        // updateProgress(7, 10) is ignored, while updateProgress(7, 20) redraws.
        if (max > maxProgress) {
            maxProgress = max
            progressBar.setProgress(max, progress)
        }
    }
}
