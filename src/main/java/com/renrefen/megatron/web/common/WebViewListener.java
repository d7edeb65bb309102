/*
 * Gives empty default bodies for WebView page-start, page-finish, error and progress events, so a
 * subclass overrides only the events it needs.
 */
package com.renrefen.megatron.web.common;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class WebViewListener {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onProgressChanged(WebView webView, int newProgress) {
    }
}
