/*
 * WebView subclass whose settings take effect only once initSettings is called after construction;
 * the constructor alone leaves the defaults in place.
 */
package com.fenvenex.dsp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Web view of the ad landing page.
 */
public class XMWebView extends WebView {

    public XMWebView(Context context) {
        super(context);
    }

    /**
     * Scripts on, zoom controls off, mixed content allowed (landing pages often load http images
     * from https pages).
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // Lets page scripts open windows through window.open without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The mixed content setting exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }
}
