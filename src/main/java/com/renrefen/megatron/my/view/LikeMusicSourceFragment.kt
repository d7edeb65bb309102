/*
 * Shows a list of music sources and keeps playback in step with page visibility and app events.
 * The fragment listens on AppEventBus from onCreate to onDestroy, and update passes each AppEvent
 * to getSourceFromEvent, which may ask the presenter to record a play of playingSource, and then
 * to onPlaybackEvent. Going invisible saves whether the play panel was playing in wasPlaying and
 * pauses it. Becoming visible, or a type 44 event, toggles the panel back once and clears the
 * flag. notifyCategoryFragment keeps playingSource as the selected item and toggles the panel when
 * that same item is picked again.
 */
package com.renrefen.megatron.my.view

import android.os.Bundle
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter
import com.renrefen.megatron.R
import com.renrefen.megatron.common.bean.MusicMediaSource
import com.renrefen.megatron.music.control.MusicControl
import com.renrefen.megatron.music.control.player.MusicPlayer
import com.renrefen.megatron.music.view.BaseMediaSourceFragment
import com.renrefen.megatron.my.like.LikeMusicPresenter
import com.pelraria.business.app.event.AppEvent
import com.pelraria.business.app.session.AppEventBus
import com.pelraria.lib.common.util.CommonUtils
import java.util.Observable
import java.util.Observer

/**
 * LikeMusicPresenter is bound through the annotation and reached as presenter. The class also
 * implements Observer, so AppEventBus can call update.
 */
@RequiresPresenter(LikeMusicPresenter::class)
class LikeMusicSourceFragment : BaseMediaSourceFragment<MyLikeActivity, LikeMusicPresenter>(), Observer {

    // 正在播放的音乐信息
    private var playingSource: MusicMediaSource? = null

    // 源标题
    private var sourceTitle: String? = null

    // 页面不可见前是否正在播放
    private var wasPlaying: Boolean = false

    /**
     * 收到事件时记录当前播放项
     */
    private fun getSourceFromEvent(event: AppEvent?) {
        // Only type 4 events are acted on. A null event or any other type does nothing.
        event?.let { e ->
            if (e.type == 4) {
                // A Boolean true payload stops here. A missing or non-Boolean payload casts to
                // null and does not block recording.
                val isCompleted = e.data as? Boolean
                isCompleted?.let { completed ->
                    if (completed) {
                        return
                    }
                }
                // Nothing is recorded before any item has been selected, or while wasPlaying is
                // set between an invisibility pause and its resume.
                if (CommonUtils.isNull(playingSource)) {
                    return
                }
                if (wasPlaying) {
                    return
                }
                // This is reached only for type 4 with a payload that is not true, a selected item
                // and wasPlaying false.
                presenter.recordPlay(playingSource)
            }
        }
    }

    /**
     * 播放状态改变
     */
    private fun onPlaybackEvent(event: AppEvent?) {
        // Events are dropped until isPageReady reports true, so the panel is never paused or
        // resumed before then.
        if (!isPageReady()) {
            return
        }
        event?.let { e ->
            if (e.type == 43) {
                // Type 43 pauses the panel only when it is playing, and refreshPlayingItem then
                // sets wasPlaying to true so a later resume restarts it.
                if (getPlayPanel()?.isPlaying() == true) {
                    refreshPlayingItem()
                }
            } else if (e.type == 44) {
                // 之前在播放
                if (wasPlaying) {
                    // ensurePlayPanel checks wasPlaying again, so this resumes at most once per
                    // pause.
                    ensurePlayPanel()
                }
            }
        }
    }

    /**
     * 如果之前在播放，则恢复播放
     */
    private fun ensurePlayPanel() {
       // Here toggle acts as a resume. It runs only when wasPlaying is true and the flag is
       // cleared at once, so repeated visible callbacks cannot toggle the panel back off.
       if (wasPlaying) {
           getPlayPanel()?.toggle()
           wasPlaying = false
       }
    }

    /**
     * 记录播放状态并暂停
     */
    private fun refreshPlayingItem() {
        // 最后一次播放的状态
        wasPlaying = getPlayPanel()?.isPlaying() ?: false
        // 将页面恢复到待播放状态
        getPlayPanel()?.pause()
    }

    /**
     * 当页面不可见时回调
     */
    override fun onPageInvisible() {
        // 页面不可见时暂停播放
        refreshPlayingItem()
        // The panel state is saved and paused before the base class handles the page going
        // invisible.
        super.onPageInvisible()
    }

    /**
     * 刷新选中项
     */
    override fun notifyCategoryFragment(item: MusicMediaSource, forcePlay: Boolean) {
        // 无效的数据
        if (CommonUtils.isNull(item)) {
            return
        }
        // 选中的是否播放的那一项
        if (item == playingSource && (MusicControl.isPlaybackLocked() || forcePlay)) {
            // 播放当前项，按暂停键
            getPlayPanel()?.toggle()
            // playingSource is left unchanged, so choosing the same item again toggles once more.
            return
        } else {
            // 选择其他项
            if (!CommonUtils.isNull(playingSource)) {
                // The previous item's isPlaying flag is cleared before the new source goes to the
                // panel.
                playingSource?.isPlaying = false
            }
            // This branch is also reached when the same item is chosen without a lock or
            // forcePlay, so it is set on the panel again.
            getPlayPanel()?.setMediaSource(item)
        }
        // 替换正在播放的项目
        playingSource = item
    }

    /**
     * 更新喜欢的音乐列表
     */
    fun setMediaList(mediaList: List<MusicMediaSource>?, title: String?) {
        // 歌单标题
        sourceTitle = title
        // 更新适配器
        mediaSourceAdapter.a(mediaList ?: arrayListOf())
        // The whole list is replaced and redrawn, and a null list becomes empty.
        mediaSourceAdapter.notifyDataSetChanged()
    }

    /**
     * 当页面可见时回调
     */
    override fun onPageVisible(visible: Boolean) {
        super.onPageVisible(visible)
        // 恢复之前的播放
        ensurePlayPanel()
    }

    /**
     * The player comes from MusicControl rather than being built here.
     */
    override fun tryLazyLoad(): MusicPlayer {
        return MusicControl.getPlayer()
    }

    override fun getFragmentTag(): String {
        return "LikeMusicSourceFragment"
    }

    override fun getMediaSourceType(): MediaSource {
        return MediaSource.LIKE
    }

    override fun applyTheme(): String {
        return "like"
    }

    override fun getSourceKey(): String {
        // An unset title gives an empty key, and MyLikeActivity.updateLikeList passes an empty
        // title.
        return sourceTitle ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with deleteObserver in onDestroy, which bounds when update
        // can be called.
        AppEventBus.getInstance().addObserver(this)
    }

    override fun onDestroy() {
        AppEventBus.getInstance().deleteObserver(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The play panel is released with the view, while the bus observer stays until onDestroy.
        getPlayPanel()?.release()   // 释放资源
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return  R.layout.fragment_like_music_media_source
    }

    /**
     * 正在播放的音乐信息
     */
    fun readArguments(): MusicMediaSource ? {
        // This returns the item last selected, not the arguments bundle, and is null before any
        // selection.
        return playingSource
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility hints from the pager go down the same pause and resume path as the activity's
        // lifecycle calls.
        if (isVisibleToUser) {
            onPageVisible(true)
        } else {
            onPageInvisible()
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        // 更新数据
        (arg as? AppEvent)?.let { event ->
            getSourceFromEvent(event)
            onPlaybackEvent(event)
        }
        // Arguments that are not an AppEvent skip both handlers but still reach the base update.
        super.update(o, arg)
    }

    companion object factory {
        @JvmStatic
        fun create(): LikeMusicSourceFragment {
            return LikeMusicSourceFragment().apply {
                arguments = Bundle().apply {
                    // The only argument set is key_auto_play, with the value false.
                    putBoolean("key_auto_play", false)
                }
            }
        }
    }
}
