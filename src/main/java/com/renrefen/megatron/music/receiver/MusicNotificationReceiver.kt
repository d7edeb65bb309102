/*
 * Turns the broadcasts from the music notification's buttons into AppEventBus events. The player
 * side therefore reacts to event codes rather than to intents. Close posts 1006 and then posts the
 * play-or-pause code 1003 again when MusicControl reports loaded music. It then removes the
 * notification through MusicNotifier. Collection forwards the extraKeyMediaSource parcelable with
 * code 1007, and a tap on the notification body opens MainActivity.
 */
package com.renrefen.megatron.music.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.renrefen.megatron.main.view.MainActivity
import com.renrefen.megatron.music.control.MusicControl
import com.renrefen.megatron.music.control.MusicNotifier
import com.pelraria.business.AppContext
import com.pelraria.business.app.base.activity_fragment.ActivityTracker
import com.pelraria.business.app.session.AppEventBus
import com.pelraria.lib.common.log.LogUtils
import com.pelraria.lib.common.util.CommonUtils

/**
 * @ClassName: MusicNotificationReceiver
 * @Description: 通知栏点击的回调消息接收
 */
class MusicNotificationReceiver : BroadcastReceiver() {

    /**
     * onReceive matches incoming actions against these strings by exact equality, so any sender
     * must use the same values.
     */
    companion object {
        /**
         * 通知栏点击
         */
        const val actionNotificationClick = "com.renrefen.megatron.music.receiver.ACTION_NOTIFICATION_CLICK"
        /**
         * 收藏
         */
        const val actionCollection = "com.renrefen.megatron.music.receiver.ACTION_COLLECTION"
        /**
         * 上一个
         */
        const val actionPrevious = "com.renrefen.megatron.music.receiver.ACTION_PREVIOUS"

        /**
         * 播放/暂停
         */
        const val actionPlayOrPause = "com.renrefen.megatron.music.receiver.ACTION_PLAY_OR_PAUSE"

        /**
         * 下一个
         */
        const val actionNext = "com.renrefen.megatron.music.receiver.ACTION_NEXT"


        /**
         * 关闭
         */
        const val actionClose = "com.renrefen.megatron.music.receiver.ACTION_CLOSE"

        /**
         * Key for the Parcelable carried by the collection action; it is read only for
         * actionCollection.
         */
        const val extraKeyMediaSource = "extra_key_media_source"
    }

    /**
     * 打开主页面
     *
     * @param context Context
     */
    private fun openMainActivity(context: Context?) {
        // When the app is already in the foreground the method returns before collapsing the
        // status bar as well.
        if (ActivityTracker.isAppForeground()) {
            return
        }
        // The context chosen is the tracked current activity, else the receiver's context, else
        // the application context; ctx is null only if all three are.
        val mainActivity = ActivityTracker.getCurrentActivity()
        var ctx = context
        if (!CommonUtils.isNull(mainActivity)) {
            ctx = mainActivity
        }
        if (CommonUtils.isNull(ctx)) {
            ctx = AppContext.getContext()
        }
        ctx?.let {
            //关闭通知栏
            collapsePanels(it)
            //打开App
            val intent = Intent(it, MainActivity::class.java)
            // Starting an activity from a non-Activity context, such as the receiver or
            // application context, requires FLAG_ACTIVITY_NEW_TASK on Android.
            if (it !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            it.startActivity(intent)
        }
    }

    /**
     * Calls collapsePanels through reflection on the "statusbar" system service. Any exception,
     * including one from a null service, is logged and swallowed, so openMainActivity still starts
     * the activity.
     */
    private fun collapsePanels(context: Context) {
        try {
            val obj = context.getSystemService("statusbar")
            val method = obj!!.javaClass.getMethod("collapsePanels")
            method.invoke(obj)
        } catch (e: Exception) {
            LogUtils.error("collapseStatusBar", this::class.java.simpleName, e)
        }
    }

    /**
     * A null intent or action does nothing, and actions other than the companion constants match
     * no branch.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        LogUtils.e("action = ${intent?.action}")
        intent?.action?.let {
            when (it) {
                actionPrevious -> {
                    AppEventBus.getInstance().notifyEvent(1002)
                }
                actionPlayOrPause -> {
                    AppEventBus.getInstance().notifyEvent(1003)
                }
                actionNext -> {
                    AppEventBus.getInstance().notifyEvent(1004)
                }
                actionClose -> {
                    AppEventBus.getInstance().notifyEvent(1006)
                    if (MusicControl.getInstance().hasMusic()) {
                        //关闭之前的播放
                        AppEventBus.getInstance().notifyEvent(1003)
                    }
                    MusicNotifier.cancelNotification()
                }
                actionCollection -> {
                    // If the extra is absent, null is posted as the event data.
                    val mediaSource = intent.getParcelableExtra<Parcelable>(extraKeyMediaSource)
                    AppEventBus.getInstance().notifyEventWithData(1007, mediaSource)
                }
                actionNotificationClick -> {
                    openMainActivity(context)
                }
            }
        }
    }
}
