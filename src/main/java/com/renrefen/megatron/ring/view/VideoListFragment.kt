/*
 * Shows one category's video rings, or the liked list when funType is the like type, in a
 * pull-to-refresh list that loads by page. The arguments fix type and funType. reloadData and
 * onLoadMore ask the presenter for data, and the presenter answers through onVideoListLoaded. That
 * method fills ringVideos and the adapter, advances pageNumber and ends the refresh or load
 * animation. Tapping an item hands the whole ringVideos list to RingVideoActivity.
 */
package com.renrefen.megatron.ring.view

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter
import com.gx.easttv.core.common.utils.ActivityUtils
import com.renrefen.megatron.R
import com.renrefen.megatron.common.bean.HorizontalRingVideoItem
import com.renrefen.megatron.common.bean.RingVideoEntity
import com.renrefen.megatron.common.bean.RingVideoList
import com.renrefen.megatron.main.view.BaseMainTabFragment
import com.renrefen.megatron.ring.adapter.VideoListAdapter
import com.renrefen.megatron.ring.presenter.VideoListPresenter
import com.renrefen.megatron.video.videoring.view.activity.RingVideoActivity
import com.pelraria.business.app.interfaces.Layout
import com.pelraria.business.app.loadhintimplconfig.ConfigFactory
import com.pelraria.business.app.loadhintimpl.config.LoadHintConfig
import com.pelraria.business.smartrefresh.layout.SmartRefreshLayout
import com.pelraria.business.smartrefresh.layout.api.RefreshLayout
import com.pelraria.business.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 一个分类（或"我喜欢的"，funType = "like"）的视频铃声列表，下拉刷新、上拉分页
 */
@RequiresPresenter(VideoListPresenter::class)
@Layout(R.layout.fragment_ring_video_list)
class VideoListFragment : BaseMainTabFragment<VideoListPresenter>(), VideoListAdapter.OnVideoShownListener, OnRefreshLoadMoreListener {

    companion object {
        const val TYPE_KEY = "type"
        const val FUN_TYPE_KEY = "fun_type"

        @JvmStatic
        @JvmOverloads
        fun newInstance(type: String?, pageSource: String?, funType: String = ""): VideoListFragment {
            val fragment = VideoListFragment()
            val args = Bundle()
            args.putString(TYPE_KEY, type)
            args.putString(FUN_TYPE_KEY, funType)
            fragment.arguments = args
            fragment.pageSource = pageSource
            return fragment
        }
    }

    /**
     * Next page to request. It is 0 after reloadData and goes up by one after each delivered page,
     * so the first load-more after a refresh asks for page 1, and the one after that for page 2.
     */
    private var pageNumber: Int = 0
    private val pageSize: Int = 10
    private var refreshLayout: SmartRefreshLayout? = null
    private var adapter: VideoListAdapter? = null
    /**
     * Raw entities of every loaded page, in order. The adapter receives this list at construction,
     * and item taps pass it to RingVideoActivity.
     */
    private var ringVideos: MutableList<RingVideoEntity> = mutableListOf()
    var loadHintHelper: LoadHintConfig? = null
        private set

    /**
     * Read from the arguments on every access; a missing value becomes an empty string.
     */
    private val type: String
        get() = arguments?.getString(TYPE_KEY).orEmpty()

    private val funType: String
        get() = arguments?.getString(FUN_TYPE_KEY).orEmpty()

    override fun initViews() {
        refreshLayout = findView<SmartRefreshLayout>(R.id.refresh_layout)
        val recyclerView = findView<RecyclerView>(R.id.recyclerView)
        loadHintHelper = ConfigFactory.create(3)
        adapter = VideoListAdapter(ringVideos)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
    }

    override fun initListeners() {
        refreshLayout?.setListener(this)
        adapter?.videoSelectedListener = this
        adapter?.setOnItemClickListener(object : VideoListAdapter.OnItemClickListener {
            override fun onItemClick(entity: RingVideoEntity?) {
                // "like" opens the liked list at the tapped video; a category opens in video mode, which
                // starts at the tapped video and pages in the rest of the category
                val videoType = if (funType == RingVideoActivity.LIKE_TYPE) funType else RingVideoActivity.VIDEO_TYPE
                RingVideoActivity.start(activity, ringVideos, entity, type, pageSource.orEmpty(), "", "", "", videoType)
            }
        })
    }

    override fun initData() {
        reloadData()
    }

    override fun onVideoShown(value: RingVideoEntity) {
        // Each video the adapter reports as shown is passed to the presenter for reporting.
        presenter?.reportVideoClick(value)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        reloadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        presenter?.loadFunTypePage(type, funType, pageNumber, pageSize)
    }

    fun reloadData() {
        pageNumber = 0
        presenter?.onFunTypeSelected(type, funType)
    }

    fun onVideoListLoaded(list: RingVideoList?, isRefresh: Boolean) {
        // A null list counts as an empty page. Nothing is added, but pageNumber still advances and
        // load-more is still set from the flag returned by createPage.
        val videoList = list?.videorings ?: emptyList()
        val (objects, hasNextPage) = VideoListAdapter.createPage(list, pageSize)
        // A refresh replaces the contents of both ringVideos and the adapter; a later page appends
        // to both.
        if (isRefresh) {
            ringVideos.clear()
            ringVideos.addAll(videoList)
            adapter?.a(objects as List<HorizontalRingVideoItem>)
        } else {
            ringVideos.addAll(videoList)
            adapter?.a(objects as Collection<HorizontalRingVideoItem>)
        }
        pageNumber++
        refreshLayout?.setEnableLoadMore(hasNextPage)
        finishRefreshOrLoadMore(isRefresh)
    }

    fun finishRefreshOrLoadMore(isRefresh: Boolean) {
        // Skips the layout calls once the host activity is no longer usable, because the response
        // can arrive after the page is gone.
        if (ActivityUtils.isContextInvalid(activity)) {
            return
        }
        if (isRefresh) {
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore()
        }
    }

    fun parseArguments(): Any? {
        return refreshLayout
    }
}
