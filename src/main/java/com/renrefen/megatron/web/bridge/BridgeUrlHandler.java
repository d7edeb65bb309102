/*
 * Decides what to do with URLs coming from a WebView. A URL ending in ".apk" goes to the system
 * downloader, and other URLs open as a new web page through ActivityNavigator. handleUrlWithFlag
 * reads the pending page type from the JsBridge and acts only when that type is "news" or forcing
 * is on. It then delegates to handleLongClick, which also checks the WebView hit-test type.
 * resolvePageType turns a JSON callback into that page type.
 */
package com.renrefen.megatron.web.bridge;

import android.content.Context;
import android.webkit.WebView;

import com.pelraria.lib.common.util.StringConvertUtils;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.common.system_download.SystemDownloader;
import com.renrefen.megatron.common.system_download.SystemFileDownloadConfig;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BridgeUrlHandler {
    private static final String TAG = "b";

    //图集类型
    public final static String NEWS_PAGE_TYPE = "news";

    /**
     * Returns "news" only when the JSON's pageType equals it exactly. A missing, empty or
     * different pageType, or unparseable JSON, gives null, so {"pageType":"News"} yields null.
     */
    public static String resolvePageType(String callbackJson) {
        try {
            final JSONObject jsonObject = new JSONObject(callbackJson);
            String pageType = jsonObject.optString("pageType");
            if (CommonUtils.isNullOrEmptyString(pageType)) {
                return null;
            }

            switch (pageType) {
                case NEWS_PAGE_TYPE:
                    pageType = NEWS_PAGE_TYPE;
                    break;
                default:
                    pageType = null;
            }

            return pageType;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 开始系统下载
     *
     * @param ctx Context
     * @param downloadUrl   apk下载地址
     */
    public static void startDownload(final Context ctx, final String downloadUrl) {
        //使用系统下载功能
        SystemDownloader
                .getInstance()
                .requestPermissionAndDownload(ctx, SystemFileDownloadConfig.create(ctx, downloadUrl));
    }

    /**
     * Needs a context, a WebView, a non-empty URL and a hit-test result. Returns true only when it
     * started a download or opened a page.
     */
    private static boolean handleLongClick(final Context ctx, final WebView webView, final String downloadUrl) {
        if (CommonUtils.isNull(ctx) || CommonUtils.isNull(webView) || CommonUtils.isNullOrEmptyString(downloadUrl)) {
            return false;
        }

        final WebView.HitTestResult result = webView.getHitTestResult();
        if (CommonUtils.isNull(result)) {
            return false;
        }

        // The .apk check runs before the hit-type check, so an APK link downloads whatever element
        // was pressed.
        if (isApkUrl(downloadUrl)) { //如果是下载链接，直接用系统下载
            startDownload(ctx, downloadUrl);
            return true;
        }

        int type = result.getType();
        LogUtils.debug("url>>" + downloadUrl + "\ntype>>" + type);
        // Only anchor and image hits open a page; any other hit type falls through to false.
        switch (type) {
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
                ActivityNavigator.openWebNewsUrl(ctx, downloadUrl);
                return true;
            }
        }

        return false;
    }

    /**
     * Returns false without acting when handleUrl is false, so callers can switch handling off.
     * Otherwise every non-empty URL is consumed, either downloaded or opened.
     */
    public static boolean openLink(final Context ctx, final boolean handleUrl, final String url) {
        if (!handleUrl || CommonUtils.isNull(ctx) || CommonUtils.isNullOrEmptyString(url)) {
            return false;
        }

        if (isApkUrl(url)) { //如果是下载链接，直接用系统下载
            startDownload(ctx, url);
            return true;
        }

        ActivityNavigator.openWebNewsUrl(ctx, url);
        return true;
    }

    public static boolean handleUrl(final JsBridge jsBridge, final WebView webView, final String downloadUrl) {
        return handleUrlWithFlag(jsBridge, webView, downloadUrl, false);
    }

    public static boolean handleUrlWithFlag(final JsBridge jsBridge, final WebView webView, final String downloadUrl, boolean forceDownloadApk) {
        if (CommonUtils.isNull(jsBridge) || CommonUtils.isNull(webView) || CommonUtils.isNullOrEmptyString(downloadUrl)) {
            return false;
        }

        final Context ctx = webView.getContext();
        String pageType = jsBridge.getPendingData();
        // Forcing overrides the pending data with "news", so the empty check below cannot reject a
        // forced call.
        if (forceDownloadApk) {
            pageType = NEWS_PAGE_TYPE;
        }

        if (CommonUtils.isNull(ctx) || CommonUtils.isNullOrEmptyString(pageType)) {
            return false;
        }

        switch (pageType) {
            case NEWS_PAGE_TYPE:
                return handleLongClick(ctx, webView, downloadUrl);
            default:
                return forceDownloadApk ? handleLongClick(ctx, webView, downloadUrl) : false;
        }
    }

    /**
     * "a.apk" matches, but "a.apk?v=2" does not end with ".apk", so it is opened as a page instead
     * of downloaded.
     */
    private static boolean isApkUrl(final String url) {
        return StringConvertUtils.endsWithAny(url, ".apk");
    }
}
