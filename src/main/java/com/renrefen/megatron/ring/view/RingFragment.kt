/*
 * Hosts a tab whose pages come from a list of video categories and builds one child fragment per
 * category inside a ViewPager with a title indicator. setCategories fills the shared pageItems
 * array, which the page adapter reads, and then refreshes the adapter and navigator. Page
 * selection, visibility and tab reselection are forwarded to the current child. A float timer is
 * attached or detached depending on whether the current page's category is "推荐".
 */
package com.renrefen.megatron.ring.view

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.SparseArray
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter
import com.renrefen.megatron.R
import com.renrefen.megatron.common.bean.VideoCategory
import com.renrefen.megatron.floattimer.FloatTimerManager
import com.renrefen.megatron.main.controller.RingtoneManager
import com.renrefen.megatron.main.controller.UpdateChecker
import com.renrefen.megatron.main.view.BaseMainTabFragment
import com.renrefen.megatron.ring.adapter.RingFragmentPageAdapter
import com.renrefen.megatron.ring.adapter.ViewPagerTitleAdapter
import com.renrefen.megatron.ring.presenter.RingPresenter
import com.renrefen.megatron.video.videoring.view.fragment.RingVideoFragment
import com.tellelix.tracker.TelleLix
import com.pelraria.business.app.interfaces.Layout
import com.pelraria.business.app.loadhintimpl.config.LoadHintConfig
import com.pelraria.business.app.loadhintimplconfig.ConfigFactory
import com.pelraria.business.common.toast.ToastUtils
import com.pelraria.business.magicindicator.MagicIndicator
import com.pelraria.business.magicindicator.ViewPagerHelper
import com.pelraria.business.magicindicator.buildins.commonnavigator.CommonNavigator
import com.pelraria.lib.common.util.CommonUtils
import com.pelraria.lib.common.util.NetworkUtils

@RequiresPresenter(RingPresenter::class)
@Layout(R.layout.fragment_ring)
class RingFragment : BaseMainTabFragment<RingPresenter>() {

    override fun getStatusBarViewId(): Int {
        return R.id.status_bar
    }

    private var magicIndicator: MagicIndicator? = null
    private var commonNavigator: CommonNavigator? = null
    private var viewPager: ViewPager? = null
    private var pageAdapter: RingFragmentPageAdapter? = null
    private var loadHintHelper: LoadHintConfig? = null
    private var pendingReport = false

    /**
     * Keyed by tab position 0..n-1. The same instance is handed to RingFragmentPageAdapter, so
     * filling it here changes what the adapter shows.
     */
    private val pageItems = SparseArray<RingFragmentPageAdapter.CategoryPage>()

    /**
     * Picks the fragment by exact category name. "分类" is built from cols, while the other known
     * names use colid. Any other name, such as a blank one, gets an EmptyRingFragment.
     */
    private fun getFragment(category: VideoCategory): Fragment {
        when (category.name) {
            "分类" -> {
                val frg = CategoryFragment.newInstance(category.cols, tryLazyLoad())
                frg.pageName = "20004"
                return frg
            }
            "推荐" -> {
                val frg = RingVideoFragment.newInstance(category.colid, tryLazyLoad())
                frg.pageName = "20001"
                return frg
            }
            "最新" -> {
                val frg = VideoListFragment.newInstance(category.colid, tryLazyLoad())
                frg.pageName = "20002"
                return frg
            }
            "热门" -> {
                val frg = VideoListFragment.newInstance(category.colid, tryLazyLoad())
                frg.pageName = "20003"
                return frg
            }
        }

        return EmptyRingFragment()
    }

    /**
     * Null when there is no adapter yet or when the page is not a BaseMainTabFragment. Every
     * forwarding call below then does nothing.
     */
    private val currentFragment: BaseMainTabFragment<*>?
        get() = pageAdapter?.currentFragment as? BaseMainTabFragment<*>

    override fun applyTheme(): Boolean {
        return false
    }

    private fun requestLoginStatus() {
        // Runs the update check. The new-user guide is shown only when the user cancels or ignores
        // the update, never on confirm.
        UpdateChecker.getInstance().checkUpdate(activity, object : UpdateChecker.UpdateCallback {
            override fun onConfirm() {
            }

            override fun onCancel() {
                presenter.showNewGuide()
            }

            override fun onIgnore() {
                presenter.showNewGuide()
            }
        })
    }

    private fun loadCategories() {
        presenter.initLoadHint()
    }

    override fun initViews() {
        magicIndicator = findView(R.id.view_indicator) as MagicIndicator?
        viewPager = findView(R.id.view_pager) as ViewPager?
        loadHintHelper = ConfigFactory.create(3)
        TelleLix.getInstance().setViewPosition(rootView, 0)
    }

    override fun initListeners() {
        commonNavigator = CommonNavigator(context)
        commonNavigator?.setAdapter(ViewPagerTitleAdapter(viewPager))
        magicIndicator?.setNavigator(commonNavigator)
        // Uses the views found in initViews. If those lookups returned null, the pager and
        // indicator stay unbound.
        pageAdapter = RingFragmentPageAdapter(pageItems, childFragmentManager)
        viewPager?.setAdapter(pageAdapter)
        ViewPagerHelper.bind(magicIndicator, viewPager)
        // Category loading starts only after the adapter and navigator exist, so setCategories has
        // something to notify.
        loadCategories()
        requestLoginStatus()
    }

    /**
     * Clears the flag before showing the guide, so each setPendingReport(true) leads to at most
     * one guide.
     */
    private fun reportPendingStayTime() {
        if (pendingReport) {
            pendingReport = false
            RingtoneManager.getInstance().showCallerGuide(activity, 102)
        }
    }

    override fun initData() {
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Only the selection event matters. The timer is re-evaluated without force, so
            // switching pages does not re-run onPageVisible.
            override fun onPageSelected(position: Int) {
                refreshCurrentVideo()
                updateFloatTimer(false)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun onPageInvisible() {
        super.onPageInvisible()

        currentFragment?.onPageInvisible()
    }

    /**
     * Forwards to the child first, then runs the presenter checks and any pending report on every
     * visibility change.
     */
    override fun onPageVisible(visible: Boolean) {
        super.onPageVisible(visible)
        currentFragment?.onPageVisible(visible)

        presenter.getDialogDelegate()
        presenter.checkLoginDot()
        reportPendingStayTime()
    }

    override fun onTabReselected(index: Int) {
        super.onTabReselected(index)
        currentFragment?.let {
            it.onTabReselected(index)
        }
    }

    // The float timer is only attached while the "推荐" tab is the current page
    fun updateFloatTimer(force: Boolean) {
        if (isActivityUnavailable) {
            return
        }
        val vp = viewPager ?: return
        // Guards against a current index past the loaded pages, for example index 0 with no
        // categories. That case falls through to detach.
        if (vp.currentItem < pageItems.size()) {
            val item = pageItems.get(vp.currentItem)
            if (item?.category?.name == "推荐") {
                // With force, the visibility path (child forwarding, presenter checks, pending
                // report) runs before attaching. setCategories relies on this when the pages first
                // appear.
                if (force) {
                    onPageVisible(false)
                }
                FloatTimerManager.getInstance().attach(activity)
                return
            }
        }
        FloatTimerManager.getInstance().detach(activity)
    }

    /**
     * Silently skips the toast when the device is offline or the text is null or empty.
     */
    fun showToast(s: String?) {
        if (!NetworkUtils.isConnected(context)) {
            return
        }
        if (CommonUtils.isCharSequenceEmpty(s)) {
            return
        }

        ToastUtils.show(s)
    }

    fun getLoadHintHelper(): LoadHintConfig? {
        return loadHintHelper
    }

    fun parseArguments(): Any? {
        return viewPager
    }

    fun setPendingReport(pendingReport: Boolean) {
        this.pendingReport = pendingReport
    }

    fun refreshCurrentVideo() {
        val frag = currentFragment
        if (frag is RingVideoFragment) {
            frag.replayCurrent()
        }
    }

    // 设置分类
    fun setCategories(categories: List<VideoCategory>?) {
        // A null list keeps the current pages. An empty list clears them.
        if (categories == null) {
            return
        }

        // Each call rebuilds every page and its fragment from scratch. Duplicate names each get
        // their own fragment.
        pageItems.clear()
        var tabIndex = 0
        for (category in categories) {

            val item = RingFragmentPageAdapter.CategoryPage()

            item.category = category
            item.fragment = getFragment(category)

            pageItems.put(tabIndex, item)
            tabIndex++
        }
        pageAdapter?.notifyDataSetChanged()
        // Keeps every page alive. For example, 4 categories give a limit of 3. With no categories
        // this passes -1, which ViewPager replaces with its default of 1.
        viewPager?.setOffscreenPageLimit(pageItems.size() - 1)
        commonNavigator?.notifyDataSetChanged()

        // Forced, so the timer and visibility state match whichever page is current after the
        // rebuild.
        updateFloatTimer(true)
    }
}
