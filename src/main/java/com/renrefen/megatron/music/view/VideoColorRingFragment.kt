/*
 * Hosts a bridge web view that shows the page at the cloud control config's rbtUrl, with a
 * transition layout shown while pages load. initViews must run before initData, which wires the
 * page callback, the load hint config and the presenter's JavaScript interface. Each visibility
 * change then loads the URL if needed and asks the presenter to resume video. The public methods
 * pass the inner web view to the presenter and return false when the view or presenter is missing.
 */
package com.renrefen.megatron.music.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter
import com.renrefen.megatron.R
import com.renrefen.megatron.global.CloudControlManager
import com.renrefen.megatron.music.presenter.VideoColorRingPresenter
import com.renrefen.megatron.web.transition.WebTransitionCallback
import com.renrefen.megatron.web.transition.WebTransitionProgressFrameLayout
import com.renrefen.megatron.web.view.BridgeDWebView
import com.pelraria.business.app.base.activity_fragment.BaseActivity
import com.pelraria.business.app.base.activity_fragment.BaseFragment
import com.pelraria.business.app.interfaces.Layout
import com.pelraria.business.app.loadhintimplconfig.ConfigFactory
import com.pelraria.lib.common.util.CommonUtils
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 视频彩铃 fragment
 */
@RequiresPresenter(VideoColorRingPresenter::class)
@Layout(R.layout.fragment_video_color_ring)
class VideoColorRingFragment : BaseFragment<BaseActivity<*>, VideoColorRingPresenter>() {

    companion object {
        const val requestCodeOne = 100001
        const val requestCodeTwo = 100002
        const val requestCodeThree = 100003
    }

    private var webView: BridgeDWebView? = null
    private var transitionView: WebTransitionProgressFrameLayout? = null

    /**
     * lastRbtUrl and rbtLoaded together let loadRbtUrl skip reloading the same page on every
     * visibility change.
     */
    private var lastRbtUrl: String? = null
    private val rbtLoaded = AtomicBoolean(false)

    override fun initViews() {
        webView = findView(R.id.web_view) as BridgeDWebView?
        transitionView = findView(R.id.web_transition_view) as WebTransitionProgressFrameLayout?//过渡页
    }

    override fun initListeners() {

    }

    override fun initData() {
        // Both views must be found; otherwise none of the wiring below runs.
        if (CommonUtils.isAnyEmpty(webView, transitionView)) {
            return
        }
        webView?.let {
            // 1: 网络错误时的加载提示配置
            it.setPageCallback(WebTransitionCallback(transitionView!!))
                    .setLoadHintConfig(ConfigFactory.getConfig(1))
                    .setContainer(webView)
            // The interface is registered only if the presenter exists when initData runs.
            presenter?.let { presenter ->
                it.webView.addJavascriptInterface(presenter.JsInterface(), "KuYinExt")
            }
        }
    }

    override fun onPageVisible(isVisibleToUser: Boolean) {
        super.onPageVisible(isVisibleToUser)
        // isPageReady keeps loading from starting before the page is set up. canRefresh still runs
        // either way and returns false while the web view is null.
        if (isPageReady) {
            loadRbtUrl(false)
        }
        canRefresh()
    }

    /**
     * Returns without loading when the config is null, isShowRbt is false or rbtUrl is empty. With
     * force false, a repeat URL is skipped: after loading A, another call with A does nothing, but
     * if the config switches to B, B loads and becomes lastRbtUrl.
     */
    fun loadRbtUrl(force: Boolean) {
        val controlConfig = CloudControlManager.getCloudControlConfig()
        if (CommonUtils.isNull(controlConfig) || !controlConfig.isShowRbt || CommonUtils.isCharSequenceEmpty(controlConfig.rbtUrl)) {
            return
        }
        val url = controlConfig.rbtUrl
        if (!force && rbtLoaded.get() && lastRbtUrl == url) {
            return
        }
        // State is recorded only when the web view exists, so a call made before initViews leaves
        // the next call free to load.
        webView?.let {
            it.loadUrl(url)
            lastRbtUrl = url
            rbtLoaded.compareAndSet(false, true)
        }
    }

    fun applyTheme() = webView?.webView?.run {
        presenter?.goBack(this)
    } ?: false


    fun tryLazyLoad() = webView?.webView?.run {
        presenter?.pauseVideo(this)
    } ?: false

    fun canRefresh() = webView?.webView?.run {
        presenter?.resumeVideo(this)
    } ?: false


    fun canStop() = webView?.webView?.run {
        presenter?.stopVideo(this)
    } ?: false


    fun isPresenterReady() = presenter?.isAbandonSliding() ?: false

    /**
     * Reuses the existing rootView when there is one instead of building the view again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return rootView ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
