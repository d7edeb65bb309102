/*
 * Shows an ad's landing page in a WebView under a title bar. The caller passes the ad through the
 * static setPendingAd before starting the activity. onCreate takes it once and clears it; a
 * delayed task also clears it after 3000 ms, so a later start without a new ad finishes at once.
 * loadContent builds the title bar and WebView, then loads the landing URL only when the network
 * is available. Lifecycle callbacks report to an optional LandingTracker and notify the shared
 * player controller on open and close. Downloads started from the page go through
 * AdHelper.startDownload.
 */
package com.fenvenex.dsp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvenex.dsp.R;
import com.fenvenex.dsp.ad.AdItem;
import com.fenvenex.dsp.ad.AdHelper;
import com.fenvenex.dsp.util.AppUtils;
import com.fenvenex.dsp.track.LandingTracker;
import com.fenvenex.dsp.view.XMWebView;
import com.fenvenex.shadow.util.TextUtil;
import com.fenvenex.shadow.util.ResourceUtils;
import com.fenvenex.shadow.interfaces.AdPlayerController;

/**
 * 落地页
 */
public class XMLandingActivity extends FragmentActivity {

    /**
     * Static hand-off slot shared between the caller and the next instance, holding at most one ad
     * at a time.
     */
    private static AdItem pendingAd;

    /**
     * Stores the ad for the next onCreate and schedules a clear 3000 ms later; each call schedules
     * its own clear.
     */
    public static void setPendingAd(AdItem ad) {
        pendingAd = ad;
        AdHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                pendingAd = null;
            }
        }, 3000);
    }

    /**
     * Ad taken from pendingAd in onCreate; it stays null when the activity finishes early.
     */
    private AdItem adData;

    /**
     * Created only for ads whose needLandingTrack is true.
     */
    private LandingTracker tracker;

    /**
     * 进度条
     */
    private ProgressBar progressBar;
    /**
     * Web视图
     */
    private XMWebView webView;
    /**
     * WebView的容器
     */
    private LinearLayout webContainer;
    /**
     * 返回按钮
     */
    private ImageView backIcon;
    /**
     * 标题文字
     */
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Lollipop on, the status bar is drawn opaque with the feed status bar colour, and
        // LAYOUT_STABLE keeps the content insets fixed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(ResourceUtils.getColor(this, R.color.xm_feed_statusbar_color));
        }

        // With no pending ad no layout is set and nothing loads, so the activity finishes. adData
        // and tracker stay null, which the null checks in onRestart, onStop and onDestroy rely on.
        if (pendingAd != null) {
            setContentView(R.layout.xm_activity_landing);
            adData = pendingAd;
            // Clearing the slot at once stops a later launch from showing the same ad again.
            pendingAd = null;
        } else {
            finish();
            return;
        }

        // Must follow setContentView, because loadContent looks up its views by id in that layout.
        loadContent();

        // Only ads that ask for landing tracking get a tracker; onRestart, onStop and onDestroy
        // report to it only when it exists.
        if (adData.needLandingTrack()) {
            tracker = new LandingTracker(adData);
            tracker.onPageCreate(this, adData);
        }
        // Pairs with syncPlayerState(false) in onDestroy.
        syncPlayerState(true);
    }

    /**
     * 加载内容
     */
    private void loadContent() {
        //初始化标题栏
        initBackButton();
        titleView = findViewById(R.id.tv_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View view = findViewById(R.id.xm_title_bar);
            // Elevation lifts the title bar above the web content; the API exists only from
            // Lollipop on.
            view.setElevation(5);
        }
        webContainer = findViewById(R.id.xm_web_container);
        progressBar = findViewById(R.id.xm_progress_bar);
        // 初始化WebView
        initWebView();

        // Without a network the WebView is still added but loads nothing, the title keeps its
        // layout text, and a toast explains why.
        if (AppUtils.isNetworkAvailable(this)) {
            webView.loadUrl(adData.getLandingUrl());
            String title = adData.getTitle();
            // An empty or null title leaves the layout's default text in place.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(adData.getTitle());
            }
        } else {
            showToast(R.string.xm_feed_load_network_error_not_available);
        }
    }

    private void showToast(@StringRes int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    private void initWebView() {
        // The WebView is built in code instead of the layout and is added to webContainer at the
        // end of this method.
        webView = new XMWebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.initSettings();
        // Network loads bypass the HTTP cache, while DOM storage, the database and the app cache
        // stay available to page scripts.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // A wide viewport with overview mode scales the page to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);

        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {

                // A download ad downloads its own target. Otherwise a new AdItem is built with
                // action type "1" and the URL the page asked for, so AdHelper handles both cases
                // through the same call.
                if (adData.isDownloadAd()) {
                    AdHelper.startDownload(adData);
                } else {
                    AdItem ad = new AdItem();
                    ad.setActionType("1");
                    ad.setDownloadUrl(url);
                    AdHelper.startDownload(ad);
                }
            }
        });

        //noinspection ConstantConditions
        webContainer.addView(webView);
    }

    private void initBackButton() {
        backIcon = findViewById(R.id.xm_title_bar_back_icon);
        //关闭
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes at once, even when the WebView has history, unlike the back key.
                finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        // onRestart runs only when the activity returns from being stopped, so the first display
        // after onCreate is not reported as a page start.
        super.onRestart();
        if (tracker != null) {
            tracker.onPageStart(this, adData);
        }
    }

    @Override
    protected void onStop() {
        // Reported before super.onStop so the tracker sees the activity before it stops.
        if (tracker != null) {
            tracker.onPageStop(this, adData);
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The back key first walks back through the WebView history and finishes only when none is
        // left; webView is null if onCreate finished early or after destroyWebView.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Order matters: the tracker and player controller are told first, then the WebView is
        // torn down, then super.onDestroy runs.
        if (tracker != null) {
            tracker.onPageDestroy(this, adData);
        }
        syncPlayerState(false);
        destroyWebView();
        super.onDestroy();
    }

    /**
     * 销毁WebView
     */
    public void destroyWebView() {
        // Loading about:blank first stops the current page before destroy. Exceptions are
        // swallowed so onDestroy always reaches super, and setting webView to null makes repeat
        // calls do nothing.
        try {
            if (webView != null) {
                webView.loadUrl("about:blank");
                webView.destroy();
                webView = null;
            }
        } catch (Exception ignore) {
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http links keep the default handling, so the WebView loads them itself.
            if (AppUtils.isHttpUrl(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            // 其他协议交给外部应用处理
            if (!TextUtils.isEmpty(url) && AppUtils.isSchemeUrl(url)) {
                // Other schemes open in an external app only if one resolves the intent; otherwise
                // the link is dropped. Either way the method returns true, so the WebView never
                // tries to load the URL.
                Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (AppUtils.canResolveIntent(XMLandingActivity.this, action)) {
                    try {
                        // NEW_TASK opens the target app in its own task.
                        action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        action.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        XMLandingActivity.this.startActivity(action);
                    } catch (Exception ignore) {

                    }
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error cancels the load, so such pages are never shown.
            handler.cancel();
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar shows during loading and is hidden at 100. Resetting it to 0 makes the next
            // load start empty.
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.GONE);
                progressBar.setProgress(0);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * open is true from onCreate and false from onDestroy. It returns early when there is no ad or
     * no registered controller. The mute flag selects the muted variant: a flag that is on with
     * open true calls onLandingOpenMuted.
     */
    private void syncPlayerState(boolean open) {
        if (adData == null) {
            return;
        }
        AdPlayerController controller = AdHelper.getPlayerController();
        if (controller == null) {
            return;
        }
        boolean mute = TextUtil.isFlagOn(adData.getMuteFlag());
        if (open) {
            if (mute) {
                controller.onLandingOpenMuted();
            } else {
                controller.onLandingOpen();
            }
        } else {
            if (mute) {
                controller.onLandingCloseMuted();
            } else {
                controller.onLandingClose();
            }
        }
    }
}
