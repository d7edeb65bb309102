/*
 * Shows a full-screen text input dialog that back and outside taps cannot cancel, built from
 * dialog_edit. The confirm button passes the typed text to an optional OnEditConfirmListener and
 * then dismisses. The close view dismisses without calling it. The listener is read only at click
 * time, so it can be set any time before confirm.
 */
package com.renrefen.megatron.common.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.renrefen.megatron.R
import com.tellelix.tracker.TrackMethodHook

class EditDialog(context: Context) : Dialog(context, R.style.RewardDialog) {
    var hostContext:Context = context
    private lateinit var etMessage: EditText
    private lateinit var btOk: Button
    private lateinit var tvClose: TextView

    private var listener: OnEditConfirmListener? = null

    init {
        initView()
    }


    private fun initView() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null)
        setContentView(contentView)

        // Views are looked up in init right after inflation, and a missing id makes !! throw while
        // the dialog is being constructed.
        etMessage = contentView.findViewById(R.id.et_message)!!
        btOk = contentView.findViewById(R.id.bt_ok)!!
        tvClose = contentView.findViewById(R.id.tv_close)!!

        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        params?.gravity = Gravity.CENTER

        window?.attributes = params


        // Back and outside taps are both blocked, so only the two buttons can close the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        btOk.setOnClickListener {
            TrackMethodHook.onClick(it)
            // Focus is cleared before the text is read. With no listener the text is dropped, but
            // the dialog still closes.
            etMessage.clearFocus()
            listener?.onEditConfirm(etMessage.text.toString())
            dismiss()
        }

        tvClose.setOnClickListener {
            TrackMethodHook.onClick(it)
            dismiss()
        }
    }

    fun setOnEditClickListener(onEditClickListener: OnEditConfirmListener) {
        listener = onEditClickListener
    }

    override fun show() {
        TrackMethodHook.onDialogShow(this)
        super.show()
    }

    interface OnEditConfirmListener {
        fun onEditConfirm(text: String)
    }
}
