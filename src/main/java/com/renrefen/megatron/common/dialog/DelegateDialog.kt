/*
 * Base dialog that reports its visible lifetime to an optional DialogDelegate. show calls track
 * only after a real show, and dismiss calls untrack only after a real dismissal. fillScreen makes
 * the window cover the whole screen.
 */
package com.renrefen.megatron.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.support.annotation.StyleRes
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import com.gx.easttv.core.common.utils.ActivityUtils
import com.renrefen.megatron.R
import com.tellelix.tracker.TrackMethodHook
import com.pelraria.business.app.base.dialog.delegate.DialogDelegate

/**
 * 基类 Dialog
 */
abstract class DelegateDialog @JvmOverloads constructor(context: Context, @StyleRes themeResId: Int = R.style.PromptDialog) : Dialog(context, themeResId) {

  private var delegate: DialogDelegate? = null

  @Suppress("UNCHECKED_CAST")
  fun <R : DelegateDialog> setDelegate(delegate: DialogDelegate?): R {
    this.delegate = delegate
    return this as R
  }

  fun fillScreen() {
    window?.run {
      attributes = attributes?.apply {
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        gravity = Gravity.CENTER

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
      }
    }
  }

  override fun dismiss() {
    // This guard stops untrack from running for a dialog that is not showing.
    if (!isShowing) return

    super.dismiss()

    delegate?.untrack(this)
  }

  override fun show() {
    TrackMethodHook.onDialogShow(this)
    // The show hook fires even when the activity is destroyed and nothing is shown; in that case
    // track is skipped.
    if (ActivityUtils.isActivityDestroyed(context)) return

    super.show()

    delegate?.track(this)
  }
}
