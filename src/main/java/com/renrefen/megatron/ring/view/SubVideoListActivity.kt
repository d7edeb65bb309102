package com.renrefen.megatron.ring.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter
import com.gx.easttv.core.common.utils.ActivityUtils
import com.renrefen.megatron.R
import com.renrefen.megatron.common.bean.HorizontalRingVideoItem
import com.renrefen.megatron.common.bean.RingVideoEntity
import com.renrefen.megatron.common.bean.RingVideoList
import com.renrefen.megatron.ring.adapter.VideoListAdapter
import com.renrefen.megatron.ring.presenter.SubVideoListPresenter
import com.renrefen.megatron.video.videoring.view.activity.RingVideoActivity
import com.pelraria.business.app.base.activity_fragment.BaseActivity
import com.pelraria.business.smartrefresh.layout.SmartRefreshLayout
import com.pelraria.business.smartrefresh.layout.api.RefreshLayout
import com.pelraria.business.smartrefresh.layout.listener.OnRefreshListener

/**
 * 二级页面
 */
@RequiresPresenter(SubVideoListPresenter::class)
class SubVideoListActivity : BaseActivity<SubVideoListPresenter>(), VideoListAdapter.OnVideoShownListener, OnRefreshListener {

    companion object {
        const val TYPE_KEY = "type"
        const val NAME_KEY = "name"
        const val KEY_ONE_LEV_URL = "key_one_lev_url"
        const val KEY_TWO_LEV_URL = "key_two_lev_url"
        const val KEY_THREE_LEV_URL = "key_three_lev_url"
        const val KEY_FOUR_LEV_URL = "key_four_lev_url"
        @JvmStatic
        fun start(context: Context?, name: String?,  type: String?, oneLevelUrl: String?, twoLevelUrl: String?, threeLevelUrl: String?, fourLevelUrl: String?) {
            val starter = Intent(context, SubVideoListActivity::class.java)
            val b= Bundle()
            b.putString(NAME_KEY, name)
            b.putString(TYPE_KEY, type)
            b.putString(KEY_ONE_LEV_URL, oneLevelUrl)
            b.putString(KEY_TWO_LEV_URL, twoLevelUrl)
            b.putString(KEY_THREE_LEV_URL, threeLevelUrl)
            b.putString(KEY_FOUR_LEV_URL, fourLevelUrl)
            starter.putExtras(b)
            context?.startActivity(starter)
        }
    }
    private var pageNumber: Int = 0
    private val pageSize: Int = 10
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var name: String? = ""
    var oneLevelUrl: String = ""
        private set
    var twoLevelUrl: String = ""
        private set
    var threeLevelUrl: String = ""
        private set
    var fourLevelUrl: String = ""
        private set
    private var adapter: VideoListAdapter? = null
    private var ringVideos: MutableList<RingVideoEntity>? = null
    private var type: String? = null
    override fun loadData(savedInstanceState: Bundle?) {
        val bundle = intent.extras
        if (bundle != null) {
            name = bundle.getString(NAME_KEY, "")
            type = bundle.getString(TYPE_KEY, "")
            oneLevelUrl = bundle.getString(KEY_ONE_LEV_URL, "")
            twoLevelUrl = bundle.getString(KEY_TWO_LEV_URL, "")
            threeLevelUrl = bundle.getString(KEY_THREE_LEV_URL, "")
            fourLevelUrl = bundle.getString(KEY_FOUR_LEV_URL, "")
        }
        if (type.orEmpty().isEmpty()) {finish()}
        showTitle(name)
    }

    override fun isLightStatusBar(): Boolean {
       return false
    }

    override fun getLayoutId() = R.layout.activity_sub_video_list
    override fun initViews(savedInstanceState: Bundle?) {
        refreshLayout = findView(R.id.refresh_layout)
        refreshLayout?.setInterpolator(DecelerateInterpolator())
        recyclerView = findView(R.id.recyclerView)
        recyclerView?.setItemViewCacheSize(0)
        findView<View>(R.id.tv_title_options).visibility = View.INVISIBLE
        findView<View>(R.id.title_bar_line).visibility = View.GONE
        setBackImage(R.drawable.ic_white_back);
        refreshLayout?.setEnableOverScroll(false)
        refreshLayout?.setEnableRefresh(true)
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setEnableAutoLoadMore(true)
        layoutManager = LinearLayoutManager(this)
        ringVideos = mutableListOf()
        adapter = VideoListAdapter(ringVideos)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter

    }
    override fun initEvents() {
        refreshLayout?.setOnRefreshListener(this)
        refreshLayout?.autoRefresh()
        adapter?.videoSelectedListener = this
        adapter?.setOnItemClickListener(object : VideoListAdapter.OnItemClickListener{
            override fun onItemClick(entity: RingVideoEntity?) {
                val bundle = intent.extras
                if (bundle != null) {
                    RingVideoActivity.start(this@SubVideoListActivity, ringVideos, entity,
                            type, oneLevelUrl, twoLevelUrl, threeLevelUrl, fourLevelUrl, "video")
                }else {
                    RingVideoActivity.start(this@SubVideoListActivity, ringVideos, entity,
                            type, "", "", "", "", "")
                }
            }

        })
    }
    override fun onVideoShown(ringVideoEntity: RingVideoEntity) {
        presenter?.reportVideoClick(ringVideoEntity)
    }
    fun onVideoListLoaded(list: RingVideoList?, isRefresh: Boolean) {
        val videoList = list?.videorings?: emptyList()
        val (objects, hasNextPage) = VideoListAdapter.createPage(list, pageSize)
        if (pageNumber == 0) {
            ringVideos?.clear()
            ringVideos?.addAll(videoList)
            adapter?.a(objects as List<HorizontalRingVideoItem>)
        } else {
            ringVideos?.addAll(videoList)
            adapter?.a(objects as Collection<HorizontalRingVideoItem>)
        }
        pageNumber++
        refreshLayout?.setEnableLoadMore(hasNextPage)
        finishRefreshOrLoadMore(isRefresh)
    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNumber = 0
        presenter?.loadFirstPage(type.orEmpty())
    }
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        presenter?.loadVideoPage(type.orEmpty(), pageNumber,pageSize)
    }
    fun showTitle(title: String?) {
        if (title != null) {
            setTitle(title)
            titleColor = Color.parseColor("#ffffff")
        }
    }
    fun finishRefreshOrLoadMore(isRefresh: Boolean) {
        if (ActivityUtils.isContextInvalid(this)) {
            return
        }
        if (isRefresh) {
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore()
        }
    }
    fun getBackgroundColor() = Color.parseColor("#1F1F22")
    override fun getStatusBarColor() = getBackgroundColor()
}
