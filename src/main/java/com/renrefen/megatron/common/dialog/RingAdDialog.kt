/*
 * Shows a full-width prompt that offers a rewarded video for a ring action identified by ringType.
 * Tapping the look button reports a click event chosen by ringType and loads a reward video for
 * the "rewardvideotask" placement. The outcome then goes to an optional OnRewardCompleteListener
 * before the dialog dismisses. Showing the dialog and closing it also post numbered events on
 * AppEventBus.
 */
package com.renrefen.megatron.common.dialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.renrefen.megatron.R
import com.renrefen.megatron.report.pio.ActiveEvent
import com.renrefen.megatron.report.pio.ActiveEventReporter
import com.renrefen.megatron.task.logic.StatisticsHelper
import com.pelraria.business.app.session.AppEventBus
import com.tellelix.tracker.TrackMethodHook
import com.fenvenex.shadow.branch.RewardVideoLoader
import com.fenvenex.shadow.mediation.api.RewardVideoListener
import com.fenvenex.shadow.mediation.source.RewardVideoError
import com.fenvenex.shadow.mediation.source.StateFlag

class RingAdDialog(ctx: Activity, @RingType ringType: Long) : DelegateDialog(ctx, R.style.PromptDialog) {
    var hostContext:Context
    private var listener: OnRewardCompleteListener? = null
    private lateinit var btLook: Button
    private lateinit var ivClose: ImageView
    val activity: Activity
    val ringType: Long

    init {
        this.activity = ctx
        // Here context is the dialog's own context, not ctx. ctx is kept separately as activity
        // for the video loader.
        this.hostContext =  context
        this.ringType = ringType
        initView()
        bindClicks()
    }


    private fun initView() {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ring_ad, null)
        btLook = contentView.findViewById(R.id.bt_look)!!
        ivClose = contentView.findViewById(R.id.iv_close)!!
        setContentView(contentView)

        val window = window
        window?.let {
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            // The dialog is full width but only as tall as its content.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = params
        }

        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    private fun bindClicks() {
        btLook.setOnClickListener {
            TrackMethodHook.onClick(it)

            if (ringType == TYPE_LOCK_AD) {
                ActiveEventReporter.report(ActiveEvent.MUSIC_PAGE_SET_RING_LOCK_AD_CLICK, null)
            } else if (ringType == TYPE_VIDEO) {
                ActiveEventReporter.report(ActiveEvent.RING_PAGE_LOOK_VIDEO_CLICK, null)
            }

            // The dialog stays showing while the video loads and is dismissed only from one of
            // these callbacks.
            RewardVideoLoader.loadRewardVideo(
                activity,
                "rewardvideotask",
                object : RewardVideoListener {
                    override fun onFail(rewardVideoError: RewardVideoError) {
                        // A failure passes false plus the error message. A success passes the
                        // result's isSuccess flag and leaves msg null.
                        listener?.onComplete(false, rewardVideoError.message)
                        dismiss()
                    }

                    override fun onSuccess(rewardVideoResult: StateFlag) {
                        StatisticsHelper.reportPageType("rewardvideotask")
                        listener?.onComplete(rewardVideoResult.isSuccess())
                        dismiss()
                    }
                })
        }

        ivClose.setOnClickListener {
            TrackMethodHook.onClick(it)
            dismiss()
            // Event 44 is posted after dismissing, and only from this close view. The video
            // callbacks do not post it.
            AppEventBus.getInstance().notifyEvent(44)
        }
    }

    override fun show() {
        TrackMethodHook.onDialogShow(this)
        super.show()
        // Event 43 is posted after super.show, each time the dialog is shown.
        AppEventBus.getInstance().notifyEvent(43)
    }

    fun setListener(listener: OnRewardCompleteListener?): RingAdDialog {
        // Returning this lets the call be chained after construction, as in RingAdDialog(a,
        // TYPE_VIDEO).setListener(l).show().
        this.listener = listener
        return this
    }

    interface OnRewardCompleteListener {
        fun onComplete(isSuccess: Boolean, msg: String?=null)
    }


    @Retention(AnnotationRetention.RUNTIME)
    annotation class RingType

    companion object {
        // 铃声锁机广告
        const val TYPE_LOCK_AD = 100L

        // 铃声视频
        const val TYPE_VIDEO = 101L
    }
}
