/*
 * Shows one web page in a BridgeDWebView inside a pull-to-refresh layout, driven by intent extras
 * for the URL, title, back text and window flags. initViews reads the extras and appends
 * parameters to the URL. It then either configures the web view, when the URL contains one of the
 * PrefKeys marker texts, or hands the URL to an external browser and exits. onCreate loads the URL
 * if the web view and URL are set once the base setup returns. initEvents wires refresh, downloads
 * and a JS bridge adapter whose calls change the title, status bar, back blocking and refresh
 * state kept in this activity's fields, while back presses and the pause, resume and destroy
 * events are forwarded to the web view.
 */
package com.renrefen.megatron.web.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.DownloadListener;
import android.widget.LinearLayout;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.web.bridge.BridgeUrlHandler;
import com.renrefen.megatron.web.host.WebNewsSimpleFragment;
import com.renrefen.megatron.web.transition.WebTransitionCallback;
import com.renrefen.megatron.web.transition.WebTransitionProgressFrameLayout;
import com.renrefen.megatron.web.url.UrlHelper;
import com.pelraria.business.PrefKeys;
import com.pelraria.business.app.base.activity_fragment.BaseActivity;
import com.pelraria.business.app.loadhintimplconfig.ConfigFactory;
import com.pelraria.business.smartrefresh.layout.SmartRefreshLayout;
import com.pelraria.business.smartrefresh.layout.api.RefreshLayout;
import com.pelraria.business.smartrefresh.layout.listener.RefreshLoadMoreCallback;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

import java.util.LinkedHashMap;

@RequiresPresenter(WebNewsSimpleFragment.class)
public class WebNewsSimpleActivity extends BaseActivity<WebNewsSimpleFragment> {

    /**
     * Intent extra keys; URL_KEY is required, and initViews finishes the activity when it is
     * missing or empty.
     */
    public static final String STATISTICS_LOG_COMMODITY_KEY = "statistics_log_commodity";
    public static final String NEED_OPEN_NEW_PAGE_KEY = "NEED_OPEN_NEW_PAGE";
    public static final String SHOW_TITLE_LAYOUT_KEY = "SHOW_TITLE_LAYOUT";
    public static final String IS_FITS_SYSTEM_WINDOWS_KEY = "IS_FITS_SYSTEM_WINDOWS";
    public static final String BACK_CONTENT_TEXT_KEY = "back_content_text";
    public static final String TITLE_KEY = "TITLE";
    public static final String URL_KEY = "URL";
    /**
     * Passed to the web view as its keep-alive flag.
     */
    private boolean openNewPage = false;
    private boolean showTitleLayout = false;//是否显示标题布局
    /**
     * Set from the page through setBackEnabled; while true, exitPage ignores every back request.
     */
    private boolean backBlocked = false;

    protected LinearLayout titleLayout;
    protected WebTransitionProgressFrameLayout transitionLayout;
    protected BridgeDWebView webView;
    protected SmartRefreshLayout refreshLayout;
    /**
     * Last value the page sent through onJsResult; getPageKey only checks whether it is null.
     */
    private Object jsCallbackData;
    private boolean fitsSystemWindows = false;
    private boolean statusBarDarkFont = true;
    private Object statisticsLog;


    private String title = "";
    private String rawUrl = "";//原始 url
    /**
     * Working URL: the intent value with UrlHelper parameters appended, while rawUrl keeps the
     * value from before that step.
     */
    private String url = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Read before super.onCreate so the field already holds the intent value during the base
        // class's setup.
        if (!CommonUtils.isNull(intent)) {
            fitsSystemWindows = intent.getBooleanExtra(IS_FITS_SYSTEM_WINDOWS_KEY, fitsSystemWindows);
        }
        super.onCreate(savedInstanceState);
        LogUtils.log("jadwv = " + webView + ", operateUrl = " + url);
        // Loads only if the base setup left both the web view and the URL in place; an empty URL
        // means initViews has already called finish.
        if (!CommonUtils.isNull(webView) && !CommonUtils.isNullOrEmptyString(url)) {
            if (CommonUtils.isNull(webView)) {
                return;
            }
            webView.loadUrl(url);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_news_simple;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        titleLayout = (LinearLayout) findView(R.id.ll_title);

        transitionLayout = (WebTransitionProgressFrameLayout) findView(R.id.wtpf);
        webView = (BridgeDWebView) findView(R.id.jadwv);
        refreshLayout = (SmartRefreshLayout) findView(R.id.srl);
        // Pull-to-refresh starts with refresh, load-more, auto load-more and overscroll all off;
        // only setFullScreen from the page turns refresh back on.
        refreshLayout.setInterpolator(new DecelerateInterpolator());
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    public void setTitleAndShow(String centerTitle) {
        // The bridge's setTitle sets showTitleLayout just before calling this, so a title sent
        // from the page is shown whenever titleLayout exists.
        if (CommonUtils.isNull(titleLayout) || !showTitleLayout) {
            return;
        }
        setTitleVisible(true);
        setTitle(centerTitle);
    }

    public void setTitleVisible(boolean visible) {
        if (CommonUtils.isNull(titleLayout)) {
            return;
        }
        titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setBackImage(R.drawable.ic_black_back);
        Intent data = getIntent();
        String backContent = data.getStringExtra(BACK_CONTENT_TEXT_KEY);
        // A missing or empty back text falls back to the close string.
        setBackText(CommonUtils.isNullOrEmptyString(backContent) ? getString(R.string.close) : backContent);
        title = data.getStringExtra(TITLE_KEY);
        url = data.getStringExtra(URL_KEY);
        LogUtils.log("jadwv = " + webView + ", operateUrl = " + url);
        openNewPage = data.getBooleanExtra(NEED_OPEN_NEW_PAGE_KEY, openNewPage);
        showTitleLayout = data.getBooleanExtra(SHOW_TITLE_LAYOUT_KEY, showTitleLayout);
        if (!StringConvertUtils.isEmptyOrNull(title)) {
            setTitle(title);
        }
        // Without a URL there is nothing to show, so the activity finishes before any web view
        // setup.
        if (StringConvertUtils.isEmptyOrNull(url)) {
            finish();
            return;
        }
        rawUrl = url;
        // The map is empty, so no custom parameters are passed to UrlHelper.addParams.
        LinkedHashMap<String, String> initialApiCustomParams = new LinkedHashMap<>();
        statisticsLog = data.getParcelableExtra(STATISTICS_LOG_COMMODITY_KEY);
        CommonUtils.isNull(statisticsLog);
        url = UrlHelper.addParams(url, true, initialApiCustomParams);
        // Only URLs containing one of the three PrefKeys texts stay in this web view, which also
        // serves as its own container; any other URL is opened in an external browser and the page
        // exits.
        if (StringConvertUtils.contains((CharSequence) url, (CharSequence) PrefKeys.defaultText) || StringConvertUtils.contains((CharSequence) url, (CharSequence) PrefKeys.defaultTextB) || StringConvertUtils.contains((CharSequence) url, (CharSequence) PrefKeys.defaultTextC)) {
            webView.setKeepAlive(openNewPage)
                    .setPageCallback(new WebTransitionCallback(transitionLayout))
                    .setLoadHintConfig(ConfigFactory.create(1))
                    .setContainer(webView);
        } else {
            ActivityNavigator.openUrlInBrowser(this, url);
            exitPage();
            return;
        }
        // Title visibility follows the SHOW_TITLE_LAYOUT extra until the page changes it.
        setTitleVisible(showTitleLayout);
    }

    @Override
    protected void initEvents() {
        // Both gestures just end the indicators through finishRefresh, which also tells the page
        // the refresh is over.
        refreshLayout.setRefreshLoadMoreCallback(new RefreshLoadMoreCallback() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                LogUtils.log("onRefresh");
                finishRefresh(true);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                LogUtils.log("onLoadMore");
                finishRefresh(true);
            }
        });
        // Downloads started by the page are handed to BridgeUrlHandler with the application
        // context rather than this activity.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LogUtils.log("url>>" + url);
                BridgeUrlHandler.startDownload(getApplication(), url);
            }
        });

        // Bridge calls from the page land here; most of them write fields or views of this
        // activity that the overrides further down read.
        webView.setOnJsCallBackListener(new BridgeDWebView.JsCallbackAdapter() {
            @Override
            public FragmentActivity getActivity() {
                return WebNewsSimpleActivity.this;
            }

            // A reload request from the page runs the back path, so it goes through exitPage with
            // its blocking and double-press rules.
            @Override
            public void reload() {
                super.reload();
                onBackPressed();
            }

            @Override
            public void setStatusBarColor(Integer statusColor) {
                super.setStatusBarColor(statusColor);
                setTitleBarBackgroundColor(statusColor);
            }

            @Override
            public void setTitle(String title) {
                super.setTitle(title);
                //设置标题
                showTitleLayout = true;
                setTitleAndShow(title);
            }

            @Override
            public void showShareDialog(String title, String description, String link, String thumbnail) {
                super.showShareDialog(title, description, link, thumbnail);
            }

            // The enabled flag drives showTitleLayout and title bar visibility here, not the
            // refresh layout.
            @Override
            public void setRefreshEnabled(boolean enabled) {
                super.setRefreshEnabled(enabled);
                LogUtils.log("onTitleVisibility>>" + enabled);
                showTitleLayout = enabled;
                setTitleVisible(enabled);
            }

            @Override
            public void setNavVisible(boolean visible, boolean deepToneStyle) {
                // deepToneStyle becomes statusBarDarkFont, which isLightStatusBar returns, and
                // applyStatusBar applies it again; visible only reaches the empty adapter method.
                super.setNavVisible(visible, deepToneStyle);
                LogUtils.log("onUpdateStatueBarColor isStatusBarDarkFont =" + deepToneStyle);
                statusBarDarkFont = deepToneStyle;
                applyStatusBar();
            }

            @Override
            public void setNavState(boolean showTitle, boolean showReload, String nextTitle) {
                if (!CommonUtils.isNull(transitionLayout)) {
                    transitionLayout.showOrHide(showTitle, showReload, nextTitle);
                }

            }

            @Override
            public void onJsResult(Object data) {
                jsCallbackData = data;

            }

            // A true value makes exitPage ignore back requests; false allows them again.
            @Override
            public void setBackEnabled(boolean backEnabled) {
                backBlocked = backEnabled;
            }


            @Override
            public void finishPage() {
                super.finishPage();
                finish();
            }

            @Override
            public ViewGroup getPageContainer() {
                return null;
            }

            // Turns pull-to-refresh on or off; loadData leaves it off.
            @Override
            public void setFullScreen(boolean enabled) {
                if (!CommonUtils.isNull(refreshLayout)) {
                    refreshLayout.setEnableRefresh(enabled);
                }
            }
        });
    }


    /**
     * The URL from before parameters were added names the page.
     */
    @Override
    protected String getPageName() {
        return rawUrl;
    }

    /**
     * Empty string until the page has sent a result through onJsResult, null afterwards.
     */
    @Override
    protected String getPageKey() {
        return CommonUtils.isNull(jsCallbackData) ? "" : null;
    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        LogUtils.log("isFitsSystemWindows = " + fitsSystemWindows);
        return fitsSystemWindows;
    }

    @Override
    public boolean isLightStatusBar() {
        return statusBarDarkFont;
    }

    @Override
    public void exitPage() {
        // When the web view has history, a press more than 2000 ms after the recorded time only
        // records its own time, while a press within 2000 ms calls super.exitPage at once; either
        // way handleBack then runs and exits if the presenter does not consume the event. For
        // example, with lastBackTime at 10000, a press at 11500 differs by 1500 and exits. Without
        // history the page exits directly.
        if (backBlocked) {
            return;
        }
        if (!CommonUtils.isNull(webView) && webView.canGoBack()) {
            // 2秒内连续返回则直接退出
            if (Math.abs(System.currentTimeMillis() - lastBackTime) > 2000) {
                lastBackTime = System.currentTimeMillis();
            } else {
                super.exitPage();
            }
            if (!webView.handleBack()) {
                super.exitPage();
            }
            return;
        }
        super.exitPage();
    }

    private void finishRefresh(boolean flag) {
        // The flag gates only the script; both indicators are finished whenever refreshLayout
        // exists.
        if (!CommonUtils.isNull(webView) && flag) {
            webView.runJs("javascript:webRefreshOver()");
        }
        if (CommonUtils.isNull(refreshLayout)) {
            return;
        }
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * Starts at 0, so the first press in exitPage is always more than 2000 ms away from it and
     * only records its time.
     */
    private long lastBackTime = 0;

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    protected void onDestroy() {
        // The web view is cleaned up and given its own destroy call before the activity's base
        // teardown.
        if (!CommonUtils.isNull(webView)) {
            webView.destroyWebView();
            webView.onDestroy();
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        // Forwarding to the wrapper sends the page its disappear script before the activity's own
        // pause.
        if (!CommonUtils.isNull(webView)) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (!CommonUtils.isNull(webView)) {
            // Every resume after the first makes the wrapper send the reload and appear scripts
            // before the activity's own resume.
            webView.onResume();
        }
        super.onResume();
    }
}
