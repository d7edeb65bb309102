/*
 * Static helpers for WebView teardown, both of which return at once on null. clean removes three
 * named JavaScript interfaces, and destroy detaches and releases the view.
 */
package com.renrefen.megatron.web.util;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * WebView 清理: clean() 去掉系统注入的旧接口, destroy() 释放页面占用的资源
 */
public class WebViewCleaner {

    public static void clean(WebView webView) {
        if (null == webView) {
            return;
        }
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    public static void destroy(WebView webView) {
        if (null == webView) {
            return;
        }
        webView.stopLoading();
        ViewParent parent = webView.getParent();
        // The view is removed from its parent and its clients are cleared before destroy is
        // called, so destroy runs on a detached view that no longer reports back through those
        // clients.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.removeAllViews();
        webView.destroy();
    }
}
