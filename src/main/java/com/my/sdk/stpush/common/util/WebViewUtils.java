/*
 * Configures a WebView for the push H5 page: JavaScript, DOM storage and wide viewport with
 * overview layout on, file access off. A null view is ignored.
 */
package com.my.sdk.stpush.common.util;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings of the push H5 page's WebView.
 */
public class WebViewUtils {

    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebView(WebView webView) {
        if (webView == null) return;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // File access is turned off explicitly while JavaScript is on.
        settings.setAllowFileAccess(false);
    }
}
