/*
 * Hosts a two-tab ViewPager with a MagicIndicator navigator bound to it. Tab 0 holds a
 * VideoListFragment and tab 1 holds the LikeMusicSourceFragment kept in likeFragment. initViews
 * relies on loadData having already found the pager and indicator views, because otherwise the
 * adapters and navigator are attached through null references and silently skipped. After building
 * the pages, initViews asks MyLikePresenter for the list, and updateLikeList passes a list on to
 * the music tab. onPause and onResume forward to that tab, so its playback pauses and resumes with
 * the activity.
 */
package com.renrefen.megatron.my.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.SparseArray
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter
import com.renrefen.megatron.R
import com.renrefen.megatron.common.bean.MusicMediaSource
import com.renrefen.megatron.common.bean.VideoCategory
import com.renrefen.megatron.music.view.BaseMediaSourceFragment
import com.renrefen.megatron.my.like.MyLikePresenter
import com.renrefen.megatron.my.navigator.ViewPagerNavigatorAdapter
import com.renrefen.megatron.ring.adapter.RingFragmentPageAdapter
import com.renrefen.megatron.ring.view.VideoListFragment
import com.pelraria.business.app.base.activity_fragment.BaseActivity
import com.pelraria.business.app.session.AppEventBus
import com.pelraria.business.magicindicator.MagicIndicator
import com.pelraria.business.magicindicator.ViewPagerHelper
import com.pelraria.business.magicindicator.buildins.commonnavigator.CommonNavigator
import com.pelraria.lib.common.util.NetworkUtils

@RequiresPresenter(MyLikePresenter::class)
class MyLikeActivity : BaseActivity<MyLikePresenter>() {

    /** 指示器*/
    private var magicIndicator: MagicIndicator? = null

    /** 顶部的指示器标签*/
    private var navigator: CommonNavigator? = null

    /**ViewPager*/
    private var viewPager: ViewPager? = null

    /**Fragment adapter*/
    private var pagerAdapter: RingFragmentPageAdapter? = null

    /** 音乐Fragment*/
    private var likeFragment: LikeMusicSourceFragment? = null

    /**页面选项卡*/
    private var categoryPages = SparseArray<RingFragmentPageAdapter.CategoryPage>()

    private var mediaSources = arrayListOf<MusicMediaSource>()

    /**
     * This only finds views and sets up the title bar: the title is empty, the options text is two
     * spaces and the title line is hidden.
     */
    override fun loadData(savedInstanceState: Bundle?) {

        magicIndicator = findView(R.id.view_indicator)
        viewPager = findView(R.id.view_pager)

        setTitle("")
        setOptionsText("  ")
        setTitleLineVisible(false)

    }

    /**
     * This does nothing until initViews has created likeFragment. The title is passed empty, so
     * the fragment's source key is empty.
     */
    fun updateLikeList(mediaSources: List<MusicMediaSource>?) {
        likeFragment?.setMediaList(mediaSources, "")
    }

    override fun initViews(savedInstanceState: Bundle?) {

        navigator = CommonNavigator(this)
        navigator?.isAdjustMode = true
        navigator?.adapter = ViewPagerNavigatorAdapter(viewPager)

        magicIndicator?.navigator = navigator

        // The adapter holds the same SparseArray that is filled below, so the pages put in later
        // reach it by reference. The two notifyDataSetChanged calls then make the pager and tabs
        // pick them up.
        pagerAdapter = RingFragmentPageAdapter(categoryPages, supportFragmentManager)

        viewPager?.adapter = pagerAdapter
        ViewPagerHelper.bind(magicIndicator, viewPager)
        likeFragment = LikeMusicSourceFragment.create()

        // Keys 0 and 1 are put again below, so clearing leaves exactly those two pages.
        categoryPages.clear()

        val zeroPage = RingFragmentPageAdapter.CategoryPage()
        zeroPage.setCategory(VideoCategory(colid = ""))
        // Tab 0 is built from the page's empty column id, an empty string and "like".
        zeroPage.setFragment(VideoListFragment.newInstance(zeroPage.getCategory().colid, "", "like"))
        categoryPages.put(0, zeroPage)

        val firstPage = RingFragmentPageAdapter.CategoryPage()
        firstPage.setCategory(VideoCategory(colid = ""))
        // Tab 1 is the instance held in likeFragment, which is the same one used by onPause,
        // onResume and updateLikeList.
        firstPage.setFragment(likeFragment as Fragment?)
        categoryPages.put(1, firstPage)

        pagerAdapter?.notifyDataSetChanged()
        navigator?.notifyDataSetChanged()

        // 获取我赞的音乐
        presenter.loadLikeList(0, 10)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_like
    }

    override fun initEvents() {
        AppEventBus.getInstance().notifyEvent(1009)
    }


    fun checkNetworkState() {
        if (!NetworkUtils.isNetworkAvailable(this)) {

        }
    }

    override fun onPause() {
        // The music tab is paused with the activity even when tab 0 is showing. Its play state is
        // recorded so onResume can restore it.
        if (likeFragment != null && likeFragment is BaseMediaSourceFragment<*, *>) {
            (likeFragment as BaseMediaSourceFragment<*, *>).onPageInvisible()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The forward happens after super.onResume, mirroring onPause, which forwards before
        // super.onPause.
        if (likeFragment != null && likeFragment is BaseMediaSourceFragment<*, *>) {
            (likeFragment as BaseMediaSourceFragment<*, *>).onPageVisible(true)
        }
    }

    companion object launcher {

        @JvmStatic
        fun launch(context: Context?) {
            // A null context still builds the intent but starts nothing.
            val route = Intent(context, MyLikeActivity::class.java)
            context?.startActivity(route)
        }
    }
}
