/*
 * Builds and posts one music player notification with custom small and large RemoteViews whose
 * buttons send broadcasts to MusicNotificationReceiver. postNotification checks the media source,
 * skips posting while MainActivity shows certain tabs, builds through buildNotification and posts
 * under one fixed ID. showNotification follows the same path but does nothing while isCancelled is
 * set. cancelNotification removes the notification and sets that flag, and only a later successful
 * postNotification clears it. On Android O and above, the NotificationManager is created lazily
 * and registers the channel and group on first use; album art is attached after the build, from
 * cache or by an async load.
 */
package com.renrefen.megatron.music.control

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.widget.RemoteViews

import com.bumptech.glide.request.target.NotificationTarget
import com.renrefen.megatron.R
import com.renrefen.megatron.common.bean.MusicMediaSource
import com.renrefen.megatron.main.view.MainActivity
import com.renrefen.megatron.music.receiver.MusicNotificationReceiver
import com.pelraria.business.App
import com.pelraria.business.app.base.activity_fragment.ActivityTracker
import com.pelraria.lib.common.image.ImageLoader
import com.pelraria.lib.common.log.LogUtils
import com.pelraria.lib.common.util.CommonUtils
import com.pelraria.lib.common.util.SystemUtils

/**
 * 音乐通知辅助类
 */
object MusicNotifier {
    private const val CHANNEL_ID = "music_notify_id"
    private const val GROUP_ID = "music_notify_group_id"
    private const val title = "荔枝铃声"
    private const val text = "音乐播放"
    /**
     * Every post uses this one ID, so each new notify replaces the notification on screen instead
     * of adding another, and the async image target re-notifies under the same ID.
     */
    private const val NOTIFICATION_ID = 100001

    /**
     * Set by cancelNotification and cleared only when postNotification actually posts; while true,
     * showNotification returns without posting.
     */
    private var isCancelled = false

    /**
     * Runs once per process on first access. On O and above it creates a low-importance channel
     * with lights, vibration and sound turned off.
     */
    private val notificationManager: NotificationManager by lazy {
        val context = App.getContext()
        val systemService = context.getSystemService(Context.NOTIFICATION_SERVICE)
        systemService as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            systemService.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_LOW
                ).apply {
                    description = "音乐播放器"
                    enableLights(false)
                    enableVibration(false)
                    vibrationPattern = longArrayOf(0)
                    setSound(null, null)

                    // The group is registered inside apply, before createNotificationChannel
                    // receives this channel, so the group the channel refers to already exists.
                    systemService.createNotificationChannelGroup(
                        NotificationChannelGroup(
                            GROUP_ID, "音乐"
                        )
                    )
                    group = GROUP_ID
                })

        }
        return@lazy systemService
    }

    // 构造发给 MusicNotificationReceiver 的广播 PendingIntent
    private fun getPendingIntent(
        context: Context,
        action: String,
        requestCode: Int,
        musicMediaSource: MusicMediaSource? = null
    ): PendingIntent {
        val intent = Intent(context, MusicNotificationReceiver::class.java)
        intent.action = action
        if (musicMediaSource != null) {
            intent.putExtra("extra_key_media_source", musicMediaSource)
        }
        // With FLAG_UPDATE_CURRENT, a matching existing PendingIntent keeps its identity but gets
        // this intent's extras, so the collection button always carries the latest media source.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun createBuilder(context: Context): NotificationCompat.Builder {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && SystemUtils.isNotificationChannelEnabled()
        ) {
            NotificationCompat.Builder(context, CHANNEL_ID)

        } else {
            NotificationCompat.Builder(context)
        }
    }

    // 取消通知
    @JvmStatic
    fun cancelNotification() {
        // Failures are logged and swallowed; when cancel throws, isCancelled stays unchanged.
        try {
            notificationManager.cancel(NOTIFICATION_ID)
            isCancelled = true
            LogUtils.e("cancel notification: $NOTIFICATION_ID")
        } catch (e: Exception) {
            LogUtils.error(e)
        }
    }

    // 设置专辑图片
    private fun setNotificationImage(
        context: Context,
        views: RemoteViews,
        notification: Notification,
        imgUrl: String?
    ) {
        // A true result means a cached image was bound and the async load is skipped. Otherwise
        // Glide loads into a NotificationTarget, which updates iv_icon in these views and re-posts
        // under NOTIFICATION_ID when the image arrives.
        if (CommonUtils.tryBindCachedImage(context, views, notification, imgUrl)) {
            return
        }

        ImageLoader.load(
            context,
            imgUrl, NotificationTarget(
                context,
                R.id.iv_icon,
                views,
                notification,
                NOTIFICATION_ID
            ),
            18
        )
    }

    // 绑定
    private fun bindControlViews(
        context: Context,
        views: RemoteViews,
        musicMediaSource: MusicMediaSource,
        isPlaying: Boolean
    ) {

        // Only the collection action carries the media source as an extra; the other buttons send
        // just their action.
        val pendingIntentCollection = getPendingIntent(
            context, "com.renrefen.megatron.music.receiver.ACTION_COLLECTION", 1, musicMediaSource
        )
        views.setOnClickPendingIntent(R.id.iv_like, pendingIntentCollection)

        val pendingIntentPre = getPendingIntent(context, "com.renrefen.megatron.music.receiver.ACTION_PREVIOUS", 2)
        views.setOnClickPendingIntent(R.id.iv_previous, pendingIntentPre)

        val pendingIntentPlay = getPendingIntent(context, "com.renrefen.megatron.music.receiver.ACTION_PLAY_OR_PAUSE", 3)
        views.setOnClickPendingIntent(R.id.iv_play_or_pause, pendingIntentPlay)

        val pendingIntentNext = getPendingIntent(context, "com.renrefen.megatron.music.receiver.ACTION_NEXT", 4)
        views.setOnClickPendingIntent(R.id.iv_next, pendingIntentNext)

        val pendingIntentClose = getPendingIntent(context, "com.renrefen.megatron.music.receiver.ACTION_CLOSE", 5)
        views.setOnClickPendingIntent(R.id.iv_close, pendingIntentClose)

        views.setTextViewText(R.id.tv_title, musicMediaSource.title)
        views.setTextViewText(R.id.tv_desc, musicMediaSource.singer)
        // The play/pause icon and the like icon are chosen from the current state, so callers must
        // post again after play state or like state changes.
        if (isPlaying) {
            views.setImageViewResource(R.id.iv_play_or_pause, R.drawable.ic_playing)
        } else {
            views.setImageViewResource(R.id.iv_play_or_pause, R.drawable.ic_pause)
        }
        if (musicMediaSource.isLike) {
            views.setImageViewResource(R.id.iv_like, R.drawable.ic_notification_collection_checked)
        } else {
            views.setImageViewResource(R.id.iv_like, R.drawable.ic_notification_collection_normal)
        }
    }

    @JvmStatic
    fun showNotification(
        context: Context = App.getContext(), musicMediaSource: MusicMediaSource?,
        isPlaying: Boolean
    ) {
        // After cancelNotification, this call cannot bring the notification back; only
        // postNotification can.
        if (isCancelled) {
            return
        }
        postNotification(context, musicMediaSource, isPlaying)
    }

    @JvmStatic
    fun postNotification(
        context: Context = App.getContext(), musicMediaSource: MusicMediaSource?,
        isPlaying: Boolean
    ) {
        // Returning here leaves any notification already on screen unchanged.
        if (CommonUtils.isNull(musicMediaSource)) {
            return
        }
        if (CommonUtils.isCharSequenceEmpty(musicMediaSource?.imgurl)) {
            return
        }
        // 主页当前处于这两个tab时不显示通知栏
        ((ActivityTracker.getCurrentActivity()) as? MainActivity)?.let {
            when (it.getTabBar()?.currentTab) {
                1000, 1002 -> {
                    return
                }
                else -> {}
            }
        }
        // The !! relies on the isNull check above having rejected a null source.
        val notification = buildNotification(context, musicMediaSource!!, isPlaying)
        // buildNotification returns null when any exception is thrown, and then nothing is posted
        // and isCancelled keeps its value.
        notification?.let {
            isCancelled = false
            LogUtils.e("show notification: $NOTIFICATION_ID, isCancel = $isCancelled")
            notificationManager.notify(NOTIFICATION_ID, it)
        }
    }

    private fun buildNotification(
        context: Context = App.getContext(), musicMediaSource: MusicMediaSource,
        isPlaying: Boolean
    ): Notification? {
        // Reading notificationManager here forces the lazy initializer, so on O and above the
        // channel exists before the builder below refers to CHANNEL_ID.
        LogUtils.error("notificationManager = $notificationManager")

        // 在Android O(8.0)的情况下 必须指定channel
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && SystemUtils.isNotificationChannelEnabled()
        ) {
            NotificationCompat.Builder(context, CHANNEL_ID)
        } else {
            NotificationCompat.Builder(context)
        }

        try {
            // 小样式的notification
            val smallNotifyViews =
                RemoteViews(context.packageName, R.layout.notification_music_player_small)
            // The small and large layouts get identical bindings, so both must define the same
            // view IDs, such as iv_like, iv_play_or_pause and tv_title.
            bindControlViews(context, smallNotifyViews, musicMediaSource, isPlaying)
            // 大样式的notification
            val bigNotifyViews =
                RemoteViews(context.packageName, R.layout.notification_music_player)
            bindControlViews(context, bigNotifyViews, musicMediaSource, isPlaying)

            builder.run {
                setCustomBigContentView(bigNotifyViews)
                setCustomContentView(smallNotifyViews)

                setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(null)
                    .setContentIntent(
                        getPendingIntent(
                            App.getContext(),
                            "com.renrefen.megatron.music.receiver.ACTION_NOTIFICATION_CLICK",
                            10
                        )
                    )
                    .setAutoCancel(false)  // 点击后不自动取消
                    .setLights(0, 0, 0)
                    .setVibrate(longArrayOf(0))
                    .setSound(null)
                    .setDefaults(8)
            }
            // Images are bound after build because NotificationTarget needs the built Notification
            // to re-notify. Both views request the same URL, so an uncached image starts two
            // loads.
            return builder.build()?.apply {
                setNotificationImage(context, bigNotifyViews, this, musicMediaSource.imgurl)
                setNotificationImage(context, smallNotifyViews, this, musicMediaSource.imgurl)
            }
        } catch (e: Exception) {
            // Any failure while inflating views or building is turned into null, and the caller
            // then skips notify.
            return null
        }
    }
}
