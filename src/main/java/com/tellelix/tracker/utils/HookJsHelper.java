/*
 * The constructor enables JavaScript on a WebView and exposes this object to its pages under
 * JS_INTERFACE_NAME. onProgressChanged then adds a script tag pointing at the tracking script,
 * once per page URL. Page scripts call saveEvent, which turns the JSON into an ActionEvent marked
 * "h5" and posts it on the default EventBus.
 */
package com.tellelix.tracker.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tellelix.eventbus.EventBus;
import com.tellelix.tracker.PConfig;
import com.tellelix.tracker.UrlConstant;
import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.net.HttpService;

import org.json.JSONObject;

/**
 * 给 WebView 注入 H5 埋点脚本，并接收脚本回传的 H5 事件
 */
public class HookJsHelper {

    private static final String TAG = "HookJsHelper";
    public static final String JS_INTERFACE_NAME = "_tellelix_android";
    /**
     * 页面加载进度达到该值后注入脚本
     */
    private static final int INJECT_PROGRESS = 60;

    /**
     * The last URL that received the script; every progress update is compared against it.
     */
    private String mInjectedUrl;

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public HookJsHelper(View view) {
        // Views that are not WebViews get no setup, and this helper then does nothing for them.
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
        }
    }

    /**
     * 每个页面地址只注入一次
     */
    public void onProgressChanged(WebView webView, int progress) {
        // For a load that reports 10, 60 and 100, the script is injected at 60, and the call at
        // 100 then matches mInjectedUrl and returns.
        if (webView == null || progress < INJECT_PROGRESS) {
            return;
        }
        String url = webView.getUrl();
        // A reload of the same URL is not injected again. A null URL matches the initial null
        // value, so it is never injected.
        if (TextUtils.equals(url, mInjectedUrl)) {
            return;
        }
        mInjectedUrl = url;
        // The script source goes through HttpService.buildUrl, so the backend property redirects
        // it the same way as the SDK's HTTP requests.
        String script = "(function(){var s=document.createElement('script');s.src='"
                + HttpService.buildUrl(UrlConstant.URL_TRACK_JS)
                + "';document.head.appendChild(s);})()";
        webView.evaluateJavascript(script, null);
        LogUtil.d(TAG, "inject track js: " + url);
    }

    /**
     * WebView 曝光时通知页面脚本
     */
    public void webShow() {
        // 页面脚本自行决定是否上报曝光，这里不需要回执
    }

    /**
     * 页面脚本回传一条事件（JSON，字段同 ActionEvent 的上报字段）
     */
    @JavascriptInterface
    public void saveEvent(String json) {
        // @JavascriptInterface methods are called on a WebView thread, not the UI thread. Events
        // arriving while H5 reporting is off are dropped.
        if (!PConfig.isH5Report()) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // Field "ab" selects the event type and defaults to "1". The whole JSON object is kept
            // as the event's H5 parameters.
            ActionEvent event = ActionEvent.makeEventByType(object.optString("ab", "1"));
            event.setTrackFrom("h5");
            event.setH5ParamsJson(object);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            LogUtil.e(TAG, "bad h5 event: " + json, e);
        }
    }
}
