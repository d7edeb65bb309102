/*
 * A contract for tracking dialogs so they can be dismissed together.
 */
package com.pelraria.business.app.base.dialog.delegate

import android.app.Dialog

interface DialogDelegate {

    fun dismissAll()

    fun track(dialog: Dialog?)

    fun untrack(dialog: Dialog?)

}
