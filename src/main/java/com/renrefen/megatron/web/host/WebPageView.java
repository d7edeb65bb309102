/*
 * Controls one bridge-enabled web view. setupWebView builds and binds a lazily created chrome
 * client, web view client and JS bridge wrapper, and each of them reports back into this object.
 * Progress and load events go to the progress handler and to an optional page listener, while
 * first-page events drive the page callback, the success or error hints and the loading
 * transition. Script requests arrive through the bridge listener and mostly become BridgeHost
 * calls, which this class forwards to a delegate host and drops when none is set. Three fields,
 * shared by these callbacks, decide whether the page's own title or a script-set title reaches the
 * host.
 */
package com.renrefen.megatron.web.host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lockscreen.news.widget.webView.WebViewInitializer;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.web.bridge.BridgeHost;
import com.renrefen.megatron.web.bridge.BridgeUrlHandler;
import com.renrefen.megatron.web.bridge.BridgeWebViewClient;
import com.renrefen.megatron.web.bridge.JsBridge;
import com.renrefen.megatron.web.bridge.JsBridgeWrapper;
import com.renrefen.megatron.web.common.WebCallback;
import com.renrefen.megatron.web.common.WebViewListener;
import com.renrefen.megatron.web.view.BridgeDWebView;
import com.pelraria.business.app.base.view.LoadHintView;
import com.pelraria.business.app.loadhintimpl.LoadHintManager;
import com.pelraria.business.app.loadhintimpl.config.LoadHintConfig;
import com.pelraria.business.app.widget.progressbar.ProgressHandler;
import com.pelraria.business.app.widget.progressbar.ProgressProxy;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.dsbridge.DWebView;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 网页视图控制器，处理页面级别的事件，并把js桥的回调转发给宿主。
 */
public class WebPageView extends LoadHintView<BridgeDWebView>
        implements BridgeHost {

    /**
     * Host that receives every forwarded BridgeHost call; while it is null, forwarded calls do
     * nothing and getters return null.
     */
    private BridgeHost delegate;

    private WebChromeClient chromeClient;
    private BridgeWebViewClient webViewClient;
    private WebViewListener pageListener;
    private ProgressHandler progressHandler;
    private JsBridgeWrapper bridgeWrapper;

    /**
     * Last title text a script sent through setPageTitle; it is reapplied when
     * setTitleVisibility(true) arrives, and stays null until a script sends one.
     */
    private String pendingUrl;
    /**
     * Gates titles: the page's own title is passed on only while this is true, and it starts
     * false, so no page title is shown until a script enables it.
     */
    private boolean loadOnReady;// 是否允许设置标题
    /**
     * Set once a script supplies a title and never cleared here, so from then on the page's own
     * title is ignored.
     */
    private boolean urlFromJs = false;// 标题是否由js设置

    /**
     * Lazily builds the chrome client; the first call also fetches the progress handler, which
     * reads the view's progress proxy, so the view must already be attached.
     */
    private WebChromeClient getChromeClient() {
        if (!CommonUtils.isNull(chromeClient)) {
            return chromeClient;
        }

        progressHandler = getProgressHandler();
        chromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 网页设置标题
                String title = view.getTitle();
                // Example: if a script calls setTitleVisibility(true) and never calls
                // setPageTitle, each progress step passes the page title to the host; after
                // setPageTitle, only the script's title is used.
                if (!CommonUtils.isNullOrEmptyString(title)
                        // js设置过标题时，不再使用网页的标题
                        && !urlFromJs
                        && loadOnReady) {
                    setTitle(title);
                }

                if (!CommonUtils.isNull(progressHandler)) {
                    progressHandler.onProgressChanged(view, newProgress);
                }

                if (!CommonUtils.isNull(pageListener)) {
                    pageListener.onProgressChanged(view, newProgress);
                }

            }
        };

        return chromeClient;
    }

    /**
     * Lazily builds the web view client and attaches its page-event listener once; later calls
     * return the same instance.
     */
    private BridgeWebViewClient getWebViewClient() {
        if (!CommonUtils.isNull(webViewClient)) {
            return webViewClient;
        }

        webViewClient = new BridgeWebViewClient() {
            @Override
            protected boolean shouldOverrideCustomUrl(WebView webView, String url) {
                // Custom URLs go to the bridge handler only for keep-alive views; otherwise
                // returning false leaves the URL to the base client.
                if (!getView().isKeepAlive()) {
                    return false;
                }
                return BridgeUrlHandler.handleUrlWithFlag(getBridgeWrapper(), webView, url, true);
            }

            @Override
            public boolean shouldLoadInWebView(String url) {
                return true;
            }

            // Returning null supplies no error page URL; errors are shown through the error hint
            // in onReceivedError instead.
            @Override
            protected String getErrorPageUrl() {
                return null;
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (!CommonUtils.isNull(progressHandler)) {
                    progressHandler.onPageFinished(webView, url);
                }
                if (!CommonUtils.isNull(pageListener)) {
                    pageListener.onPageFinished(webView, url);
                }

            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                if (!CommonUtils.isNull(progressHandler)) {
                    progressHandler.onPageStarted(webView, url, bitmap);
                }
                if (!CommonUtils.isNull(pageListener)) {
                    pageListener.onPageStarted(webView, url, bitmap);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failUrl) {
                super.onReceivedError(webView, errorCode, description, failUrl);
                if (!CommonUtils.isNull(progressHandler)) {
                    progressHandler.onReceivedError(webView, errorCode, description, failUrl);
                }
                if (!CommonUtils.isNull(pageListener)) {
                    pageListener.onReceivedError(webView, errorCode, description, failUrl);
                }
                // After the listeners are notified, the loading transition is turned off through
                // setNavState and the error hint is shown.
                setTransitionVisible(false);
                showErrorHint();
            }

        };

        // 设置页面回调
        webViewClient.setListener(new BridgeWebViewClient.PageEventListener() {
            @Override
            public void onUrlReceived(String url) {
                // Each received URL is reported to the view's page callback, which is null when no
                // view is attached.
                WebCallback callback = getViewPageCallback();
                if (!CommonUtils.isNull(callback)) {
                    callback.onUrlLoaded(url);
                }
            }

            @Override
            public void onFirstPageStarted(String url) {
                // The first page start is routed to onUrlFailed; with WebTransitionCallback, that
                // call shows the loading layout.
                WebCallback callback = getViewPageCallback();
                if (!CommonUtils.isNull(callback)) {
                    callback.onUrlFailed(url);
                }

                // Only http and https URLs switch to the success hint; other schemes leave the
                // current hint as it is.
                if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
                    showSuccessHint();
                }
            }

            @Override
            public void onFirstPageFinished(String url) {
                WebCallback callback = getViewPageCallback();
                if (!CommonUtils.isNull(callback)) {
                    // With WebTransitionCallback, onUrlStarted hides the loading layout once the
                    // first page finishes.
                    callback.onUrlStarted(url);
                }

                // 如果是http/https的请求，才重置计数器
                if (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)) {
                    // Non-web schemes keep the client's counters; only an http or https page
                    // resets them.
                    webViewClient.resetCounters();
                }

                // 关闭加载动画
                setTransitionVisible(false);

            }

        });

        return webViewClient;
    }

    /**
     * Lazily creates the bridge wrapper and its page controller; the controller turns script
     * requests into calls on this view or its delegate.
     */
    private JsBridgeWrapper getBridgeWrapper() {
        if (!CommonUtils.isNull(bridgeWrapper)) {
            return bridgeWrapper;
        }

        bridgeWrapper = new JsBridgeWrapper(getViewContext());
        bridgeWrapper.setPageController(new JsBridgeWrapper.EmptyJsBridgeListener() {
            @Override
            public void setPageTitle(String url) {
                // Script requests are dropped once the view is gone.
                if (CommonUtils.isNull(getView())) {
                    return;
                }

                // A script title enables titles, blocks later page titles through urlFromJs and is
                // kept in pendingUrl so it can be reapplied.
                loadOnReady = true;
                urlFromJs = true;
                pendingUrl = url;
                setTitle(pendingUrl);

            }

            @Override
            public void setTitleBarColor(String statusColor) {
                // Color.parseColor throws on null or unparseable text; the exception is swallowed,
                // leaving the status bar color unchanged.
                try {
                    setStatusBarColor(Color.parseColor(statusColor));
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void openNewPage(String url, String title, String description, boolean isAdImg, boolean isImgIcon, String imgUrl) {
                if (CommonUtils.isNull(getView())) {
                    return;
                }

                // Requests without a title open nothing; the new page is opened with the title and
                // the two image flags.
                if (CommonUtils.isEmptyString(title)) {
                    return;
                }

                ActivityNavigator.openWebNewsSimple(getViewContext(), title, isAdImg, isImgIcon);
            }

            @Override
            public void handleData(Object jsResult) {
                onJsResult(jsResult);
            }

            @Override
            public void handleObjectResult(Object jsData) {
                notifyJs(jsData);
            }

            /** 设置导航栏是否显示 */
            @Override
            public void setStatusBarDarkFont(boolean visible, boolean darkFont) {
                try {
                    setNavVisible(visible, darkFont);
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void setLoadingPage(boolean show, boolean showShare, String mshareTitleInfo) {
                // Passes the show, share and share-title values straight to the host's nav state.
                setNavState(show, showShare, mshareTitleInfo);
            }

            @Override
            public void setBackButtonState(String url, boolean fromJs, String extra) {
                // Opens the script's link through BridgeUrlHandler with the fromJs flag; the extra
                // argument is not used.
                BridgeUrlHandler.openLink(getViewContext(), fromJs, url);
            }

            @Override
            public void setForbidBack(boolean finishOnBack) {
                setBackEnabled(finishOnBack);
            }

            @Override
            public void setTitleVisibility(boolean show) {
                if (CommonUtils.isNull(getView())) {
                    return;
                }

                loadOnReady = show;
                // Qualified with WebPageView.this because the listener declares its own
                // two-argument setRefreshEnabled, which hides the outer one-argument method from
                // an unqualified call.
                WebPageView.this.setRefreshEnabled(show);
                if (loadOnReady) {
                    // Reapplies the stored script title, which is null if no script has set one
                    // yet.
                    setTitle(pendingUrl);// 重设js设置的标题
                }
            }

            @Override
            public void setRefreshEnabled(boolean fullScreen, String extra) {
                setFullScreen(fullScreen);
            }

            @Override
            public void setSubtitle(String url) {
                // A subtitle request loads the given URL through the delegate.
                loadUrl(url);
            }

            @Override
            public FragmentActivity getHostActivity() {
                return getActivity();
            }

            @Override
            public ViewGroup getRootView() {
                return getPageContainer();
            }

            @Override
            public void goBack() {
                // A script goBack request reloads through the delegate instead of navigating back.
                reload();// 刷新页面
            }

            @Override
            public void requestDefaultPhoneCallApp(JsBridge.DefaultAppCallback call) {
                setJsCallback(call);
            }

            @Override
            public void finishPage() {
                // Qualified so the call reaches the outer finishPage and the delegate instead of
                // recursing into this listener method.
                WebPageView.this.finishPage();// 关闭页面
            }


        });

        return bridgeWrapper;
    }

    /** 页面出错重试加载。 */
    private void retryLoad() {
        // Reloads the web view itself rather than going through the delegate's reload.
        getView().reloadWebView();
    }

    private Context getViewContext() {
        return getView().getContext();
    }

    /**
     * Turns the loading transition on or off through the host's nav state, with sharing off and an
     * empty share title.
     */
    private void setTransitionVisible(boolean cStatus) {
        setNavState(cStatus, false, "");
    }

    /**
     * Creates a handler only when none exists and the view has a progress proxy; otherwise returns
     * the current value, which may be null.
     */
    private ProgressHandler getProgressHandler() {
        ProgressProxy progressProxy = getView().getProgressProxy();
        if (CommonUtils.isNull(progressHandler) && !CommonUtils.isNull(progressProxy)) {
            progressHandler = new ProgressHandler(progressProxy);
        }
        return progressHandler;
    }

    private WebCallback getViewPageCallback() {
        if (CommonUtils.isNull(getView())) {
            return null;
        }
        return getView().getPageCallback();
    }

    @Override
    public Object getLoadHintData() {
        return getView().getContainer();
    }

    @Override
    public LoadHintConfig getLoadHintConfig() {
        return getView().getLoadHintConfig();
    }

    /**
     * Returns the delegate's activity, or null without a delegate; the bridge's getHostActivity
     * returns this value.
     */
    @Override
    public FragmentActivity getActivity() {
        if (!CommonUtils.isNull(delegate)) {
            return delegate.getActivity();
        }
        return null;
    }

    /**
     * Reload requests from scripts and the bridge go to the delegate; retryLoad reloads the web
     * view directly instead.
     */
    @Override
    public void reload() {
        if (!CommonUtils.isNull(delegate)) {
            delegate.reload();
        }
    }

    @Override
    public void onReload(@LoadHintManager.AReloadType int type, View target) {
        if (CommonUtils.isNull(getView())) {
            return;
        }

        super.onReload(type, target);

        // Only reload types 3 and 4 retry; other types stop after the base class handling.
        switch (type) {
            case 3:
            case 4:
                // With a null view context, the network toast and the error hint are shown and no
                // retry happens; otherwise the client's counters are reset before the web view
                // reloads.
                if (!CommonUtils.isNotNull(getViewContext())) {
                    ToastUtils.show(R.string.error_net_unavailable);

                    showErrorHint();
                    break;
                }
                if (!CommonUtils.isNull(webViewClient)) {
                    webViewClient.resetCounters();
                }
                retryLoad();
                break;
            default:
                break;
        }
    }

    public void setPageListener(WebViewListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void setJsCallback(JsBridge.DefaultAppCallback call) {
        if (!CommonUtils.isNull(delegate)) {
            delegate.setJsCallback(call);
        }
    }

    /**
     * Set the delegate before events arrive; until then every forwarded call is dropped.
     */
    public void setDelegate(BridgeHost bridgeHost) {
        this.delegate = bridgeHost;
    }

    @Override
    public void setStatusBarColor(Integer sbColor) {
        if (!CommonUtils.isNull(delegate)) {
            delegate.setStatusBarColor(sbColor);
        }
    }

    @Override
    public void setTitle(String title) {
        if (!CommonUtils.isNull(delegate)) {
            delegate.setTitle(title);
        }
    }

    @Override
    public void showShareDialog(String title, String description, String webUrl, String shareImageUrl) {
        if (!CommonUtils.isNull(delegate)) {
            delegate.showShareDialog(title, description, webUrl, shareImageUrl);
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        if (!CommonUtils.isNull(delegate)) {
            delegate.setRefreshEnabled(enabled);
        }
    }

    @Override
    public void setNavVisible(boolean requestNav, boolean titleBar) {
        if (!CommonUtils.isNull(delegate)) {
            delegate.setNavVisible(requestNav, titleBar);
        }

    }

    @Override
    public void setNavState(boolean requestNav, boolean showShare, String mshareTitleInfo) {
        if (!CommonUtils.isNull(delegate)) {
            delegate.setNavState(requestNav, showShare, mshareTitleInfo);
        }
    }

    /**
     * Asks the web view client to handle a back step and returns its goBack result; getting the
     * client also creates it if needed.
     */
    public boolean shouldOverrideUrl(WebView webView) {
        BridgeWebViewClient webViewClient = getWebViewClient();
        if (CommonUtils.isNull(webViewClient)) {
            return false;
        }

        return webViewClient.goBack(webView);

    }

    @Override
    public void onJsResult(Object jsResult) {
        if (!CommonUtils.isNull(delegate)) {
            delegate.onJsResult(jsResult);
        }
    }

    @Override
    public void loadUrl(String loadUrl) {
        if (!CommonUtils.isNull(delegate)) {
            delegate.loadUrl(loadUrl);
        }
    }

    @Override
    public void setBackEnabled(boolean enabled) {
        if (!CommonUtils.isNull(delegate)) {
            delegate.setBackEnabled(enabled);
        }
    }

    @Override
    public void notifyJs(Object parse) {
        if (!CommonUtils.isNull(delegate)) {
            delegate.notifyJs(parse);
        }
    }

    @Override
    public void finishPage() {
        if (!CommonUtils.isNull(delegate)) {
            delegate.finishPage();
        }
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        if (!CommonUtils.isNull(delegate)) {
            delegate.setFullScreen(fullScreen);
        }
    }

    @Override
    public ViewGroup getPageContainer() {
        if (!CommonUtils.isNull(delegate)) {
            return delegate.getPageContainer();
        }
        return null;
    }

    /**
     * Run once per web view after this view is attached: debugging is turned off, common settings
     * are applied, the two clients are bound, and then the bridge is exposed to page scripts.
     */
    public void setupWebView(DWebView webView) {
        // 禁用 debug
        webView.setWebContentsDebuggingEnabled(false);
        // 初始化WebView设置
        WebViewInitializer.init(webView);

        // 绑定客户端
        webView.setWebChromeClient(getChromeClient());
        webView.setWebViewClient(getWebViewClient());
        // 绑定js接口
        bridgeWrapper = getBridgeWrapper();
        // Page scripts reach the bridge under the name MegatronJsNative; the same wrapper instance
        // also handles custom URLs for the web view client.
        webView.addJavascriptObject(bridgeWrapper, "MegatronJsNative");

    }

    /**
     * Releases the bridge wrapper and resets the progress handler; the fields are kept, so later
     * getters return these same instances.
     */
    public void createLoadHintManager() {
        if (!CommonUtils.isNull(bridgeWrapper)) {
            bridgeWrapper.release();
        }

        if (!CommonUtils.isNull(progressHandler)) {
            progressHandler.reset();
        }

    }

    /**
     * getProgressHandler already checks for null, so this only retries creation; the handler stays
     * null while the view has no progress proxy.
     */
    public void ensureProgressHandler() {
        if (CommonUtils.isNull(progressHandler)) {
            progressHandler = getProgressHandler();
        }
    }
}
