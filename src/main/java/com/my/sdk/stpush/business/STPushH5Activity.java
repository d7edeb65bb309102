/*
 * Activity that shows one web page in a WebView. The URL comes from the "open_url" extra, and the
 * page loads once the views are bound. Back presses step back through the page history until a
 * quick second press or an empty history closes the screen. StPushBaseActivity drives the
 * overridden hooks getLayoutId, initData, initView and initListener; initView uses webView, so
 * initData must already have bound it.
 */
package com.my.sdk.stpush.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.my.sdk.core_framework.utils.CheckUtils;
import com.my.sdk.stpush.R;
import com.my.sdk.stpush.common.base.StPushBaseActivity;
import com.my.sdk.stpush.common.util.WebViewUtils;

public class STPushH5Activity extends StPushBaseActivity {

    public static final String URL_EXTRA_KEY = "open_url";

    private ImageView backButton;
    private WebView webView;
    private String url;
    /**
     * Time in milliseconds of the last back press that went back a page; it stays 0 until the
     * first such press, so that first press always counts as slow.
     */
    private long lastBackPressTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.st_push_activity_h5;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        backButton = (ImageView) findViewOfActivity(R.id.st_push_iv_back);
        webView = (WebView) findViewOfActivity(R.id.st_push_web);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        WebViewUtils.initWebView(webView);
        Intent intent = getIntent();
        // Without an intent there is no URL to show, so the screen closes before loading anything.
        if (CheckUtils.isEmpty(intent)) {
            finish();
            return;
        }
        url = intent.getStringExtra(URL_EXTRA_KEY);
        if (CheckUtils.trimToEmptyNull(url)) {
            finish();
        }
        loadUrlIntoWebView();
    }

    @Override
    protected void initListener() {
        if (CheckUtils.isEmpty(backButton)) {
            return;
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadUrlIntoWebView() {
        if (CheckUtils.isEmpty(webView)) {
            return;
        }
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app; WebChromeClient supplies default handling of page UI callbacks.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!CheckUtils.isEmpty(webView) && webView.canGoBack()) {
                // Two presses within 500 ms close the screen. For presses at t=1000 and t=1300,
                // the gap is 300, so the second press finishes the activity. For t=1000 and
                // t=1700, both presses go back a page. Math.abs keeps a clock that moved backwards
                // from counting as a quick press.
                if (Math.abs(System.currentTimeMillis() - lastBackPressTime) > 500) {
                    lastBackPressTime = System.currentTimeMillis();
                    webView.goBack();
                    return true;
                } else {
                    finish();
                    return true;
                }
            } else {
                // With no WebView or no page history left, back closes the screen at once.
                finish();
                return true;
            }
        }
        // Other keys, and key events other than ACTION_DOWN, get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
