/*
 * Wraps a bridge-enabled DWebView in a frame layout whose WebPageView presenter sets up the web
 * view, holds the page listener and JS callback delegate, and decides back navigation. initWidgets
 * creates the web view and initData then hands it to the presenter. Methods that use the web view
 * or the presenter return quietly when either is null. Hosts configure it through chained setters
 * and forward activity pause and resume, so the page gets visibility notifications as javascript:
 * URLs. Hosts call destroyWebView when done; JsCallbackAdapter gives them an empty BridgeHost to
 * override selectively.
 */
package com.renrefen.megatron.web.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.widget.FrameLayout;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.gx.easttv.core.common.utils.ActivityUtils;
import com.renrefen.megatron.web.common.WebCallback;
import com.renrefen.megatron.web.common.WebViewListener;
import com.renrefen.megatron.web.bridge.BridgeHost;
import com.renrefen.megatron.web.bridge.JsBridge;
import com.renrefen.megatron.web.util.WebViewCleaner;
import com.renrefen.megatron.web.host.WebPageView;
import com.pelraria.business.app.base.view.FrameLayoutWrapper;
import com.pelraria.business.app.loadhintimpl.config.LoadHintConfig;
import com.pelraria.business.app.widget.progressbar.ProgressProxy;
import com.pelraria.lib.common.dsbridge.DWebView;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * Every call made through getPresenter in this class is null-guarded, so a missing WebPageView
 * presenter turns those calls into no-ops.
 */
@RequiresPresenter(WebPageView.class)
public class BridgeDWebView extends FrameLayoutWrapper<WebPageView> {

    /**
     * Created in initWidgets and null until then; it fills this frame in both directions.
     */
    private DWebView webView;
    protected FrameLayout container;
    protected ProgressProxy progressProxy;
    protected WebCallback pageCallback;
    protected LoadHintConfig loadHintConfig;

    /*** 标志 **/
    private boolean firstShow = true; //首次访问标志
    /**
     * Only stored here and read back through isKeepAlive; WebNewsSimpleActivity sets it from its
     * NEED_OPEN_NEW_PAGE extra.
     */
    private boolean keepAlive = false;

    /**
     * Remembers the last listener passed to setDownloadListener; while it is non-null, later
     * listeners are not forwarded to the web view.
     */
    private DownloadListener downloadListener;

    public BridgeDWebView(Context context) {
        super(context);
    }

    public BridgeDWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeDWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BridgeDWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Setters return this so a host can chain them, as WebNewsSimpleActivity does when it
     * configures the page.
     */
    public BridgeDWebView setContainer(FrameLayout container) {
        this.container = container;
        return this;
    }

    public BridgeDWebView setPageCallback(WebCallback pageCallback) {
        this.pageCallback = pageCallback;
        return this;
    }

    /**
     * The listener is kept by the presenter, not by this view, so it is dropped if no presenter is
     * attached yet.
     */
    public BridgeDWebView setWebViewListener(WebViewListener pageListener) {
        if (CommonUtils.isNull(getPresenter())) {
            return this;
        }

        getPresenter().setPageListener(pageListener);
        return this;
    }

    public BridgeDWebView setLoadHintConfig(LoadHintConfig loadHintConfig) {
        this.loadHintConfig = loadHintConfig;
        return this;
    }

    public BridgeDWebView setProgressProxy(ProgressProxy progressProxy) {
        this.progressProxy = progressProxy;
        return this;
    }

    public BridgeDWebView setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    /**
     * Makes sure the presenter's progress handler exists before the load starts; without a web
     * view the URL is still logged but nothing loads.
     */
    public void loadUrl(String url) {
        LogUtils.log(getClass().getSimpleName() + ("#loadUrl>>>>> ") + url);

        if (CommonUtils.isNull(webView)) {
            return;
        }
        if (!CommonUtils.isNull(getPresenter())) {
            getPresenter().ensureProgressHandler();
        }
        webView.loadUrl(url);
    }

    /**
     * Runs script by loading a javascript: URL in the web view; synchronized so concurrent callers
     * issue their loads one at a time, and null or empty script is ignored.
     */
    public synchronized void runJs(final String s) {
        if (CommonUtils.isNull(webView) || CommonUtils.isNullOrEmptyString(s)) {
            return;
        }
        LogUtils.log("js>>" + s);
        webView.loadUrl(s);
    }

    @Override
    public void onResume() {
        if (!firstShow) { //重新刷新页面
            runJs(("javascript:reloadData()"));
            runJs(("javascript:viewDidAppear()"));
        }
        firstShow = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        runJs(("javascript:viewDidDisAppear()"));
        super.onPause();
    }

    public FrameLayout getContainer() {
        return container;
    }

    public LoadHintConfig getLoadHintConfig() {
        return loadHintConfig;
    }

    public WebCallback getPageCallback() {
        return pageCallback;
    }

    public ProgressProxy getProgressProxy() {
        return progressProxy;
    }

    public DWebView getWebView() {
        return webView;
    }

    @Override
    protected void initWidgets() {
        webView = new DWebView(getContext());
        addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initData() {
        // Resetting firstShow here means the next onResume after setup sends no reload scripts;
        // scrollbars are switched off after the presenter's setup, so these two settings come
        // last.
        firstShow = true;

        if (CommonUtils.isNull(webView) || CommonUtils.isNull(getPresenter())) {
            return;
        }

        getPresenter().setupWebView(webView);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Asks the presenter to create its load hint manager first, then tears the web view down
     * through WebViewCleaner.
     */
    public void destroyWebView() {
        if (!CommonUtils.isNull(getPresenter())) {
            getPresenter().createLoadHintManager();
        }

        if (!CommonUtils.isNull(webView)) {
            WebViewCleaner.destroy(webView);
        }
    }

    /**
     * Forwards only when no listener was stored before, the web view exists and the new listener
     * is non-null, yet the field is updated every time; for example a first call with listener A
     * reaches the web view, while a later call with B only replaces the field.
     */
    public void setDownloadListener(DownloadListener downloadListener) {
        if (CommonUtils.isNull(this.downloadListener) && !CommonUtils.isNull(webView) && !CommonUtils.isNull(downloadListener)) {
            webView.setDownloadListener(downloadListener);
        }
        this.downloadListener = downloadListener;
    }

    /**
     * The adapter becomes the presenter's delegate for bridge calls from the page; without a
     * presenter the call is ignored.
     */
    public void setOnJsCallBackListener(JsCallbackAdapter listener) {
        if (CommonUtils.isNull(getPresenter())) {
            return;
        }

        getPresenter().setDelegate(listener);
    }

    /**处理返回事件拦截**/
    public boolean handleBack() {
        // Delegates to the presenter's shouldOverrideUrl with the web view; a false result,
        // including the no-presenter case, leaves the host to handle the back press itself.
        if(CommonUtils.isNull(getPresenter())){
            return false;
        }
        return getPresenter().shouldOverrideUrl(webView);
    }

    public boolean canGoBack() {
        if (CommonUtils.isNull(webView)) {
            return false;
        }

        return webView.canGoBack();
    }

    public void goBack() {
        if (CommonUtils.isNull(webView)) {
            return;
        }

        webView.goBack();
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    /**
     * Skips the reload once the hosting activity is finishing.
     */
    public void reloadWebView() {
        if (!CommonUtils.isNull(webView) && !ActivityUtils.isActivityFinishing(getContext())) {
            webView.reload();
        }
    }

    /**
     * This is a no-op base for every bridge callback, so hosts override only the ones they need.
     * getActivity and getPageContainer return null unless overridden.
     */
    public abstract static class JsCallbackAdapter implements BridgeHost {

        /**
         * Being abstract, the adapter leaves any BridgeHost methods it does not define to
         * subclasses; the subclass in WebNewsSimpleActivity adds setBackEnabled and setFullScreen.
         */
        @Override
        public void setStatusBarColor(Integer color) {

        }

        @Override
        public void setTitle(String title) {

        }

        @Override
        public void showShareDialog(String title, String desc, String link, String iconUrl) {

        }

        @Override
        public void setRefreshEnabled(boolean enabled) {

        }

        @Override
        public void setNavVisible(boolean visible, boolean deepToneStyle) {

        }

        @Override
        public void setNavState(boolean showTitle, boolean showReload, String nextTitle) {

        }

        @Override
        public void onJsResult(Object data) {

        }

        @Override
        public void setJsCallback(JsBridge.DefaultAppCallback jsCallback) {

        }

        @Override
        public void loadUrl(String url) {

        }

        @Override
        public void notifyJs(Object data) {

        }

        @Override
        public FragmentActivity getActivity() {
            return null;
        }

        @Override
        public ViewGroup getPageContainer() {
            return null;
        }

        @Override
        public void reload() {

        }

        @Override
        public void finishPage() {

        }
    }
}
