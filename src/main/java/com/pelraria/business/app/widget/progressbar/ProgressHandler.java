package com.pelraria.business.app.widget.progressbar;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 把 WebView 的加载过程转成进度条的显示：开始时显示，进度只增不减，完成或出错时到 100 并隐藏
 */
public class ProgressHandler {

    private final ProgressProxy proxy;
    private int progress;
    private boolean showing;

    public ProgressHandler(ProgressProxy proxy) {
        this.proxy = proxy;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progress = 0;
        showing = true;
        proxy.show();
        proxy.setProgress(0);
    }

    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress <= progress) {
            return;
        }
        if (!showing) {
            showing = true;
            proxy.show();
        }
        progress = Math.min(100, newProgress);
        proxy.setProgress(progress);
        if (progress >= 100) {
            finish();
        }
    }

    public void onPageFinished(WebView view, String url) {
        finish();
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        finish();
    }

    public void reset() {
        progress = 0;
        showing = false;
        proxy.hide();
    }

    public int getProgress() {
        return progress;
    }

    private void finish() {
        if (!showing) {
            return;
        }
        progress = 100;
        proxy.setProgress(100);
        proxy.hide();
        showing = false;
    }
}
