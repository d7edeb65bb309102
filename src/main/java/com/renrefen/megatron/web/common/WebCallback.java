/*
 * Callback for the three stages of loading a URL, started, loaded and failed, each given the URL
 * concerned.
 */
package com.renrefen.megatron.web.common;

public interface WebCallback {

    void onUrlLoaded(String url);				//网页加载完成

    void onUrlFailed(String url);				//网页加载失败

    void onUrlStarted(String url);				//网页等待加载

}
