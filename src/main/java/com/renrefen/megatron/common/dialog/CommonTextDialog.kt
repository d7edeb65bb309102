/*
 * Shows a modal dialog with a message and two buttons, whose texts and visibility are chosen by
 * DialogType. The constructor inflates the layout, fills the texts and then wires the buttons.
 * Each button dismisses the dialog before it forwards the click to the CallbackAdapter set with
 * setCallBack, if there is one. Texts are filled only during construction, so type, content and
 * number must be passed to the constructor. Changing the context later through setDialogContext
 * does not redraw them.
 */
package com.renrefen.megatron.common.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.renrefen.megatron.R
import com.tellelix.tracker.TrackMethodHook

/**
 *
 * 常用确认弹窗
 */
class CommonTextDialog(
    private var context: Context,
    private val content: String = "",
    private val type: DialogType = DialogType.CLOSE_NOTIFICATION,
    private val number: String = ""
) : Dialog(context, R.style.RewardDialog) {

    /**
     * These views are assigned in initViews during init, which is why initViews must run before
     * bindListeners.
     */
    private lateinit var tvClose: TextView
    private lateinit var tvOk: TextView
    private lateinit var tvMessage: TextView
    /**
     * If this is null, a click only dismisses the dialog.
     */
    private var callBack: CallbackAdapter? = null

    init {
        initViews()
        bindListeners()
    }

    public fun getDialogContext(): Context {
        return context
    }

    public fun setDialogContext(value: Context) {
        context = value
    }

    public fun setCallBack(value: CallbackAdapter) {
        this.callBack = value
    }

    private fun initViews() {
        // Inflation uses the dialog's own themed context, while the string lookups in updateTexts
        // use the context field.
        val inflater: LayoutInflater = LayoutInflater.from(getContext())
        // With a null parent the root view's layout params are dropped, so the window attributes
        // below decide the size.
        val view: View = inflater.inflate(R.layout.dialog_common_text, null)
        setContentView(view)
        tvClose = view.findViewById(R.id.bt_close)!!
        tvOk = view.findViewById(R.id.bt_ok)!!
        tvMessage = view.findViewById(R.id.tv_message)!!

        updateTexts()

        //修改dialog窗口的属性（大小、位置等）
        var params = window?.attributes
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        params?.height = WindowManager.LayoutParams.MATCH_PARENT
        params?.gravity = Gravity.CENTER

        // The attributes are assigned back so the window applies the new width, height and
        // gravity.
        window?.attributes = params

        //点击周围，不关闭弹窗
        setCanceledOnTouchOutside(false)
        //回退按钮，不关闭弹窗
        setCancelable(false)
    }

    private fun updateTexts() {
        // COMMON_WARNING_DIALOG sets only the message, so both buttons keep the texts from the
        // layout; GOLD_COIN_DESCRIPTION hides the close button and leaves a single button.
        when (type) {
            DialogType.CLOSE_NOTIFICATION -> {
                tvClose.visibility = View.VISIBLE
                tvOk.visibility = View.VISIBLE
                tvClose.text = context.getString(R.string.dialog_close)
                tvOk.text = context.getString(R.string.search_cancel)
                tvMessage.text = context.getString(R.string.close_warning)
            }
            DialogType.GOLD_COIN_DESCRIPTION -> {
                tvClose.visibility = View.GONE
                tvOk.visibility = View.VISIBLE
                tvOk.text = context.getString(R.string.im_know)
                tvMessage.text = context.getString(R.string.gold_coin_description)
            }
            DialogType.GOLD_EXTRACT -> {
                tvClose.visibility = View.VISIBLE
                tvOk.visibility = View.VISIBLE
                tvClose.text = context.getString(R.string.search_cancel)
                tvOk.text = context.getString(R.string.dialog_ok)
                // number is a format argument of confirm_withdrawal, so the empty default puts
                // nothing into the message.
                tvMessage.text = context.getString(R.string.confirm_withdrawal, number)
            }
            DialogType.COMMON_WARNING_DIALOG -> {
                tvClose.visibility = View.VISIBLE
                tvOk.visibility = View.VISIBLE
                tvMessage.text = content
            }
            DialogType.SET_DEFAULT_RINGTONE -> {
                tvClose.visibility = View.VISIBLE
                tvOk.visibility = View.VISIBLE
                tvClose.text = context.getString(R.string.dialog_close)
                tvOk.text = context.getString(R.string.dialog_ok)
                tvMessage.text = context.getString(R.string.dialog_set_default_ringtone)
            }
        }
    }

    private fun bindListeners() {
        // TrackMethodHook.onClick runs first, then dismiss, so the dialog is already closed when
        // onClose runs.
        tvClose.setOnClickListener {
            TrackMethodHook.onClick(it)
            dismiss()
            callBack?.onClose();
        }
        tvOk.setOnClickListener {
            TrackMethodHook.onClick(it)
            dismiss()
            callBack?.onConfirm();
        }
    }

    /**
     * The empty defaults let callers override only the button they need.
     */
    public abstract class CallbackAdapter : Callback {
        public override fun onClose() {}
        public override fun onConfirm() {}
    }

    public interface Callback {
        public fun onClose();
        public fun onConfirm();
    }

    enum class DialogType {
        GOLD_EXTRACT, CLOSE_NOTIFICATION, GOLD_COIN_DESCRIPTION, COMMON_WARNING_DIALOG, SET_DEFAULT_RINGTONE
    }
}
