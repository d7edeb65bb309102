/*
 * Home screen music controller with collect, previous, play/pause and next buttons, plus a title,
 * a cover and an arc progress bar. It observes AppEventBus, registering in initListeners and
 * unregistering in onDetach, so it reacts only while attached. Incoming type 1005 events carry an
 * Intent, and its action decides whether the icon, title and cover or the progress arc are
 * refreshed. Clicks flow the other way: each posts an event code to the bus and then calls the
 * optional OnMusicControlListener, so both the player and any host hear about it.
 */
package com.renrefen.megatron.music.widget

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter
import com.renrefen.megatron.R
import com.renrefen.megatron.common.bean.MusicMediaSource
import com.renrefen.megatron.music.presenter.MainMusicControlPresenter
import com.renrefen.megatron.widget.ArcProgressBar
import com.renrefen.megatron.widget.RoundImageView
import com.tellelix.tracker.TrackMethodHook
import com.pelraria.business.app.base.view.FrameLayoutWrapper
import com.pelraria.business.app.event.AppEvent
import com.pelraria.business.app.session.AppEventBus
import com.pelraria.lib.common.image.ImageLoader
import com.pelraria.lib.common.log.LogUtils
import com.pelraria.lib.common.util.ClickFilter
import com.pelraria.lib.common.util.CommonUtils
import com.songwo.ring.extend.changeVisibility
import java.util.Observable
import java.util.Observer

/**
 * 首页音乐控制视图
 *
 **/
@RequiresPresenter(MainMusicControlPresenter::class)
class MainMusicControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayoutWrapper<MainMusicControlPresenter>(context, attrs, defStyleAttr), View.OnClickListener, Observer {

    /**
     * 是否可以显示
     */
    var canShow = false

    /**
     * Callbacks for a host; each one fires after the matching event code has already been posted
     * to AppEventBus.
     */
    interface OnMusicControlListener {
        fun onCollect();

        fun onPrevious()

        fun onPlayPause()

        fun onNext()
    }

    var onMusicControlListener: OnMusicControlListener? = null

    /**
     * Both actions require a MusicMediaSource under key_media_play_source. Intents without one, or
     * with another Parcelable type, are dropped.
     */
    private fun handleMediaAction(intent: Intent) {
        when (intent.action) {
            "com.renrefen.megatron.ACTION_MEDIA_PLAY_STATE_CHANGE" -> {
                val mediaSource = intent.getParcelableExtra<Parcelable?>("key_media_play_source") as? MusicMediaSource
                mediaSource?.let {
                    setPlayOrPauseIcon(it)
                }
            }
            "com.renrefen.megatron.ACTION_MEDIA_PLAY_UPDATE_PROGRESS" -> {
                val mediaSource = intent.getParcelableExtra<Parcelable?>("key_media_play_source") as? MusicMediaSource
                mediaSource?.let {
                    updateProgress(intent)
                }
            }
        }
    }


    /**
     * The duration extras default to 0, so a missing max is logged and leaves the arc unchanged.
     * For example, a max of 240000 and a progress of 60000 are passed straight to
     * setProgress(60000, 240000).
     */
    private fun updateProgress(intent: Intent) {
        val max = intent.getIntExtra("key_media_play_duration_max", 0)
        if (max <= 0) {
            LogUtils.e("updateProgress: max = $max")
        } else {
            val progress = intent.getIntExtra("key_media_play_duration_progress", 0)
            findViewById<ArcProgressBar>(R.id.control_play_or_pause)?.setProgress(progress, max)
        }
    }

    /**
     * Each state change rewrites the title and cover as well as the icon, so the whole view
     * follows the reported source.
     */
    private fun setPlayOrPauseIcon(mediaSource: MusicMediaSource) {
        if (mediaSource.isPlaying) {
            findViewById<ArcProgressBar>(R.id.control_play_or_pause)?.setBackgroundResource(R.drawable.ic_main_music_control_playing)
        } else {
            findViewById<ArcProgressBar>(R.id.control_play_or_pause)?.setBackgroundResource(R.drawable.ic_main_music_control_pause)
        }
        setMusicInfo(mediaSource.title)
        setCoverImage(mediaSource.imgurl)
    }

    private fun onCollectClicked() {
        AppEventBus.getInstance().notifyEvent(1008)
        onMusicControlListener?.onCollect()
    }

    private fun onPreviousClicked() {
        AppEventBus.getInstance().notifyEvent(1002)
        onMusicControlListener?.onPrevious()
    }

    private fun onPlayPauseClicked() {
        AppEventBus.getInstance().notifyEvent(1003)
        onMusicControlListener?.onPlayPause()
    }

    private fun onNextClicked() {
        AppEventBus.getInstance().notifyEvent(1004)
        onMusicControlListener?.onNext()
    }


    fun setMusicInfo(musicInfo: String?): MainMusicControlView {
        findViewById<TextView>(R.id.music_info)?.text = musicInfo
        return this
    }

    /**
     * An empty URL returns early and keeps whatever cover is already shown.
     */
    fun setCoverImage(coverImage: String?): MainMusicControlView {
        if (CommonUtils.isCharSequenceEmpty(coverImage)) {
            return this
        }
        findViewById<RoundImageView>(R.id.iv_cover)?.let {
            ImageLoader.load(context, it, coverImage)
        }
        return this
    }

    override fun onDetach() {
        AppEventBus.getInstance().deleteObserver(this)
        super.onDetach()
    }

    override fun onClick(v: View?) {
        // Tracking runs before the click filter, so clicks that ClickFilter drops are still
        // reported to the tracker.
        TrackMethodHook.onClick(v)
        if (!ClickFilter.isIntervalPassed()) return
        v?.run {
            when (id) {
                // Tapping the background label acts as collect, posting 1008 and calling
                // onCollect.
                R.id.control_background -> {
                    AppEventBus.getInstance().notifyEvent(1008)
                    onMusicControlListener?.onCollect()
                }
                R.id.control_previous -> {
                    AppEventBus.getInstance().notifyEvent(1002)
                    onMusicControlListener?.onPrevious()
                }
                R.id.control_play_or_pause -> {
                    AppEventBus.getInstance().notifyEvent(1003)
                    onMusicControlListener?.onPlayPause()
                }
                R.id.control_next -> {
                    AppEventBus.getInstance().notifyEvent(1004)
                    onMusicControlListener?.onNext()
                }
                else -> {}
            }
        }
    }

    /**
     * Inflating with attachToRoot set to true makes the layout's views children of this
     * FrameLayout, which the later findViewById calls depend on.
     */
    override fun initWidgets() {
        LayoutInflater.from(if (CommonUtils.isNull(context)) getContext() else context).inflate(R.layout.view_home_music_control, this, true)
    }

    override fun initData() {

    }

    override fun initListeners() {
        findViewById<TextView>(R.id.control_background)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.control_previous)?.setOnClickListener(this)
        findViewById<ArcProgressBar>(R.id.control_play_or_pause)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.control_next)?.setOnClickListener(this)

        // This registration pairs with deleteObserver in onDetach; otherwise the bus would keep
        // notifying, and holding, a detached view.
        AppEventBus.getInstance().addObserver(this)
    }


    /**
     * show does nothing until canShow is set to true, while hide always applies.
     */
    fun show() {
        if (!canShow) return
        changeVisibility(View.VISIBLE)
    }

    fun hide() = changeVisibility(View.GONE)


    override fun update(o: Observable?, arg: Any?) {
        // Arguments that are not AppEvent, and events of any type other than 1005, are ignored.
        val event = arg as? AppEvent ?: return
        when (event.type) {
            1005 -> {
                (event.data as? Intent)?.run {
                    // Only these three actions are passed on to handleMediaAction; other intents
                    // carried by event 1005 stop here.
                    if (action == "com.renrefen.megatron.ACTION_MEDIA_PLAY_STATE_CHANGE" || action == "com.renrefen.megatron.ACTION_MEDIA_PLAY_NEXT" || action == "com.renrefen.megatron.ACTION_MEDIA_PLAY_UPDATE_PROGRESS") {
                        handleMediaAction(this)
                    }
                }
            }
        }
    }
}
