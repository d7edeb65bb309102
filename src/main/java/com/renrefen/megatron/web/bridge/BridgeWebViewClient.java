/*
 * Counts page starts and finishes so a listener hears only about the first load after a reset. It
 * also swaps in a local error page when loading fails, cancels on SSL errors, and routes
 * navigation through protected hooks that subclasses override. errorCode links the callbacks: once
 * it is non-zero, start and finish events go to onUrlReceived until resetCounters clears it. On
 * API level 21 the client keeps its own history index for goBack.
 */
package com.renrefen.megatron.web.bridge;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gx.easttv.core.common.utils.ActivityUtils;
import com.gx.easttv.core.common.utils.log.LogHelper;
import com.pelraria.lib.common.util.StringConvertUtils;
import com.my.sdk.stpush.common.inner.Constants;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.pelraria.lib.common.util.CommonUtils;

public class BridgeWebViewClient extends WebViewClient {
    public static final String ABOUT_BLANK = "about:blank";

    public interface PageEventListener {
        void onUrlReceived(String url);

        void onFirstPageStarted(String url);

        void onFirstPageFinished(String url);
    }

    /**
     * Incremented on every onPageStarted. The first-page callback fires only when the count is 1,
     * so call resetCounters before a new load to get that callback again.
     */
    public int pageStartCount;
    private int pageFinishCount;
    private PageEventListener listener;
    /**
     * Last code passed to onReceivedError; 0 means no error since the last reset.
     */
    public int errorCode;
    private int backStackSize;
    /**
     * Used only on API 21. It is set to the back-forward list size on each overridden navigation
     * and decremented by goBack.
     */
    private int historyIndex;
    private String fallbackUrl;

    public BridgeWebViewClient() {
        errorCode = 0;
        pageStartCount = 0;
    }

    private void updateFallbackUrl() {
        this.fallbackUrl = getErrorPageUrl();
    }

    public void setListener(PageEventListener listener) {
        this.listener = listener;
    }

    protected boolean isLoadingAllowed() {
        return true;
    }

    /**
     * On API 21 this loads the history entry at the decremented index with loadUrl instead of
     * calling WebView.goBack. Elsewhere it uses the WebView's own history. Returns false when
     * there is nothing to load.
     */
    public boolean goBack(final WebView webView) {
        if (Build.VERSION.SDK_INT == 21) {
            WebBackForwardList list = webView.copyBackForwardList();
            if (CommonUtils.isNull(list)) {
                return false;
            }

            historyIndex -= 1;
            WebHistoryItem historyItem = list.getItemAtIndex(historyIndex);
            if (CommonUtils.isNull(historyItem)) {
                return false;
            }

            String url = historyItem.getUrl();
            if (StringConvertUtils.isEmpty(StringConvertUtils.trim(url))) {
                return false;
            }

            webView.loadUrl(url);

            return true;
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return false;
        }
    }

    protected boolean shouldOverrideCustomUrl(WebView webView, String url) {
        //可以重用此方法，添加自定义规则，未处理才返回false
        return false;
    }

    protected boolean isInterceptedUrl(String url) {
        return false;
    }

    protected void onBeforeLoad() {

    }

    protected boolean shouldLoadInWebView(String url) {
        return true;
    }

    protected void onLoadFinishedHook() {
        //Stub method ，留待子类重用
    }

    /**
     * 错误兜底页
     *
     * @return {@link String}
     */
    protected String getErrorPageUrl() {
        //文件默认在assets目录的错误兜底文件
        return "file:///android_asset/error.html";
    }

    /**
     * Clears errorCode and both counters, so the next load is treated as a first page again.
     */
    public void resetCounters() {
        if (errorCode != 0) {
            errorCode = 0;
        }

        pageStartCount = 0;
        pageFinishCount = 0;
    }

    /**
     * With no error, onFirstPageFinished fires only for the first finish since the reset. After an
     * error, every finish is reported through onUrlReceived.
     */
    @Override
    public void onPageFinished(final WebView view, final String url) {
        LogHelper.e("url>>" + url);
        ++pageFinishCount;

        if (errorCode == 0) {
            if (listener != null && pageFinishCount == 1) {
                listener.onFirstPageFinished(url);
            }
        } else {
            if (listener != null) {
                listener.onUrlReceived(url);
            }
        }

        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogHelper.e("url>>" + url);
        ++pageStartCount;

        if (errorCode == 0) {
            if (listener != null && pageStartCount == 1) {
                listener.onFirstPageStarted(url);
            }
        } else {
            if (listener != null) {
                listener.onUrlReceived(url);
            }
        }

        super.onPageStarted(view, url, favicon);
    }

    /**
     * Storing the code first sends the fallback page's own start and finish events to
     * onUrlReceived. The fallback is skipped when the view is null or its activity is destroyed.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.errorCode = errorCode;
        updateFallbackUrl();

        if (!CommonUtils.isEmptyString(fallbackUrl) && !CommonUtils.isNull(view) && !ActivityUtils.isActivityDestroyed(view.getContext())) {
            LogHelper.e("failingUrl>>" + failingUrl + "\nerrorCode>>" + errorCode + "\ndescription>>" + description);
            view.loadUrl(fallbackUrl);
        }

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * 安全证书错误
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops loading any page whose certificate check fails, without offering to
        // proceed.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        LogHelper.e("shouldOverrideUrlLoading>>" + url);
        if (Build.VERSION.SDK_INT == 21) {
            backStackSize = webView.copyBackForwardList().getSize();
            historyIndex = backStackSize;
        }
        LogHelper.e("url>>" + url);

        // With the default shouldLoadInWebView, any URL not starting with the HTTP or HTTPS prefix
        // constants, such as a custom scheme, goes to openUrlInBrowser and is consumed.
        if (shouldLoadInWebView(url)) {

            try {
                if (!StringConvertUtils.startsWith(url, Constants.HTTP) && !StringConvertUtils.startsWith(url, Constants.HTTPS)) {
                    ActivityNavigator.openUrlInBrowser(webView.getContext(), url);
                    return true;
                }
            } catch (Exception e) {
                // If opening it throws, the error page is loaded instead and the URL is still
                // reported as handled.
                e.printStackTrace();
                //兜底
                String fallbackUrl = getErrorPageUrl();
                if (!CommonUtils.isNullOrEmptyString(fallbackUrl)) {
                    webView.loadUrl(fallbackUrl);
                }
                return true;
            }
        }

        //可以重用此方法，添加自定义规则，未处理才返回false
        boolean loadDone = shouldOverrideCustomUrl(webView, url);
        if (loadDone) {
            return true;
        }

        //不自动加载的url，继续跳转
        boolean interceptedUrl = isInterceptedUrl(url);
        // Intercepted URLs return the base class result, which leaves the load to the WebView
        // itself.
        if (interceptedUrl) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

        webView.loadUrl(url);
        return true;
    }
}
