// Stand-in for the lock-screen news SDK's WebViewInitializer (com.lockscreen.news, not served):
// applies the usual settings a bridge page needs to a WebView.
package com.lockscreen.news.widget.webView;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewInitializer {

    public static void init(WebView webView) {
        if (null == webView) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
