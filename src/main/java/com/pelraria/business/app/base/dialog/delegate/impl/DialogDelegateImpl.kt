/*
 * Keeps a set of tracked dialogs. track adds non-null dialogs, untrack dismisses a showing dialog
 * and drops it, and dismissAll dismisses every showing dialog before emptying the set.
 */
package com.pelraria.business.app.base.dialog.delegate.impl

import android.app.Application
import android.app.Dialog
import android.content.Context
import com.pelraria.business.app.base.dialog.delegate.DialogDelegate

class DialogDelegateImpl(val context: Context) : DialogDelegate {
    
    /**
     * Because this is a set, tracking the same dialog twice keeps one entry.
     */
    private val dialogs = mutableSetOf<Dialog>()
    
    override fun dismissAll() {
        dialogs?.forEach {
            if (it != null && it.isShowing) {
                it.dismiss()
            }
        }
        // The set is cleared after the loop rather than inside it, so it is never modified while
        // being iterated.
        dialogs.clear()
    }
    
    override fun track(dialog: Dialog?) {
        if (dialog != null) {
            dialogs.add(dialog)
        }

        if (dialogs.size == 1) {
            (context.applicationContext as? Application)
        }
    }
    
    override fun untrack(dialog: Dialog?) {
        if (dialog != null) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            dialogs.remove(dialog)
        }
    }
}
