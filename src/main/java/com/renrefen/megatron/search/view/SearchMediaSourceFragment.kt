/*
 * Shows one page of search results as a list of media sources with a shared play panel. It is
 * built through newInstance, whose arguments carry the query, the results and two URLs. The query
 * becomes the source id and theme, and the two-level URL becomes the source key; the presenter
 * reads both when it reports play duration. While the fragment exists it listens on AppEventBus.
 * Events trigger duration reports and pause or resume the panel. wasPlaying records whether the
 * fragment paused a panel that was playing, so only that pause is later undone.
 * notifyCategoryFragment decides between toggling the current source and switching to a new one.
 */
package com.renrefen.megatron.search.view

import android.content.Context
import android.os.Bundle
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter
import com.renrefen.megatron.R
import com.renrefen.megatron.common.bean.MusicMediaSource
import com.renrefen.megatron.music.control.MusicControl
import com.renrefen.megatron.music.control.player.MusicPlayer
import com.renrefen.megatron.music.view.BaseMediaSourceFragment
import com.renrefen.megatron.search.presenter.SearchMediaSourcePresenter
import com.pelraria.business.app.event.AppEvent
import com.pelraria.business.app.session.AppEventBus
import com.pelraria.lib.common.util.CommonUtils
import java.util.Observable
import java.util.Observer

@RequiresPresenter(SearchMediaSourcePresenter::class)
open class SearchMediaSourceFragment : BaseMediaSourceFragment<SearchActivity, SearchMediaSourcePresenter>(), Observer {

    companion object {
        private const val KEY_TWO_LEV_URL = "key_two_lev_url"
        const val KEY_SEARCH_CONTENT = "key_search_content"
        const val KEY_SEARCH_LIST = "key_search_list"

        @JvmStatic
        fun newInstance(content: String, list: ArrayList<MusicMediaSource>, oneLevUrl: String?, twoLevUrl: String?): SearchMediaSourceFragment {
            val f = SearchMediaSourceFragment()
            val b = Bundle()
            b.putString(KEY_SEARCH_CONTENT, content)
            b.putParcelableArrayList(KEY_SEARCH_LIST, list)
            b.putString("key_one_lev_url", oneLevUrl)
            b.putString(KEY_TWO_LEV_URL, twoLevUrl)
            f.arguments = b
            return f
        }
    }

    /**
     * Set by ensurePlayPanel to the panel state just before it pauses; true means this fragment
     * paused playback and may resume it.
     */
    private var wasPlaying = false
    private var twoLevUrl: String? = null
    private var searchContent: String? = null
    var currentSource: MusicMediaSource? = null
        private set

    /**
     * An empty or null query falls back to the base id; otherwise the query is the id.
     */
    override fun getSourceId(): String {
        if (CommonUtils.isCharSequenceEmpty(searchContent)) {
            return super.getSourceId()
        } else {
            return searchContent ?: ""
        }
    }

    override fun tryLazyLoad(): MusicPlayer {
        return MusicControl.getPlayer()
    }

    override fun onAttach(activity: Context?) {
        super.onAttach(activity)
        // Only keys present in the arguments overwrite the fields; missing keys keep current
        // values.
        arguments?.let {
            if (it.getString(KEY_TWO_LEV_URL) != null) {
                twoLevUrl = it.getString(KEY_TWO_LEV_URL)
            }
            if (it.getString(KEY_SEARCH_CONTENT) != null) {
                searchContent = it.getString(KEY_SEARCH_CONTENT)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is registered here and removed in onDestroy, so events arrive only between
        // the two calls.
        AppEventBus.getInstance().addObserver(this)
    }

    override fun onDestroy() {
        AppEventBus.getInstance().deleteObserver(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        playPanel?.release()
        super.onDestroyView()
    }

    override fun applyTheme(): String {
        return searchContent ?: ""
    }

    override fun getMediaSourceType(): BaseMediaSourceFragment.MediaSource {
        return BaseMediaSourceFragment.MediaSource.SEARCH
    }

    override fun getSourceKey(): String {
        return twoLevUrl ?: ""
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_search_media_source
    }

    override fun update(o: Observable?, arg: Any?) {
        // Duration reporting runs before the pause/resume handling, and the base class sees every
        // event afterwards.
        if (arg is AppEvent) {
            getSourceFromEvent(arg)
            onPlayerCommandEvent(arg)
        }
        super.update(o, arg)
    }

    private fun getSourceFromEvent(event: AppEvent) {
        // Type 4 with false or non-Boolean data reports the current source, except while
        // wasPlaying is true after ensurePlayPanel paused a playing panel.
        if (event.type == 4) {
            val playStatus = event.data as? Boolean
            if (playStatus == null || !playStatus) {
                if (!CommonUtils.isNull(currentSource) && !wasPlaying) {
                    presenter.reportPlayDuration(currentSource)
                }
            }
        }
    }

    private fun onPlayerCommandEvent(event: AppEvent) {
        // Pause/resume events are ignored until the page is ready.
        if (!isPageReady()) {
            return
        }
        // Type 43 pauses a playing panel and sets wasPlaying; type 44 resumes only if wasPlaying
        // is set.
        if (event.type == 43) {
            if (playPanel?.isPlaying() == true) {
                ensurePlayPanel()
            }
        } else if (event.type == 44) {
            if (wasPlaying) {
                clearPlayingSelection()
            }
        }
    }

    private fun ensurePlayPanel() {
        // The state must be read before pause(), or wasPlaying would always be false; calling this
        // with the panel idle also clears an earlier true.
        wasPlaying = (playPanel?.isPlaying() == true)
        playPanel?.pause()
    }

    private fun clearPlayingSelection() {
        // The flag is reset after toggling, so a second visible call does not toggle again.
        if (wasPlaying) {
            playPanel?.toggle()
            wasPlaying = false
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Every visible hint calls onPageVisible with true, whether or not it is the first.
        if (isVisibleToUser) {
            onPageVisible(true)
        } else {
            onPageInvisible()
        }
    }

    override fun onPageInvisible() {
        ensurePlayPanel()
        super.onPageInvisible()
    }

    override fun onPageVisible(isFirstVisible: Boolean) {
        super.onPageVisible(isFirstVisible)
        clearPlayingSelection()
    }

    override fun notifyCategoryFragment(source: MusicMediaSource, isItemClick: Boolean) {
        if (CommonUtils.isNull(source)) {
            return
        }
        // The same source toggles when the player is playing or the item was clicked. Otherwise it
        // is loaded as new: a non-click call for the same source while the player is idle reloads
        // it into the panel.
        if (source == currentSource && (MusicControl.isPlaying() || isItemClick)) {
            playPanel?.toggle()
            return
        } else {
            if (!CommonUtils.isNull(currentSource)) {
                //之前播放的状态置为播放前
                currentSource?.isPlaying = false
            }
            playPanel?.let {
                it.setMediaSource(source)
            }
            currentSource = source
        }
    }

    fun setSearchResults(response: MutableList<MusicMediaSource>?, searchContent: String, twoLevUrl: String?) {
        this.searchContent = searchContent
        this.twoLevUrl = twoLevUrl
        // A null response becomes an empty list before the adapter is refreshed.
        mediaSourceAdapter.a(response ?: ArrayList())
        mediaSourceAdapter.notifyDataSetChanged()
    }

}
