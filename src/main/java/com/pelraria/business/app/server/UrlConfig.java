/*
 * Fills a set of public static endpoint fields from string resources, choosing release or test
 * hosts. initUrls must run before any field is read. It always applies the release values first
 * and, when testUrl is true, overwrites every one of them and also sets pollingUrl. Each URL is
 * made by a helper that puts a scheme, and for test hosts a test- label, in front of the resource
 * string, using one shared buffer. activityLogUrl and pushLogUrl are copied from bddAppActUrl and
 * bddButtonsUrl at the end of each pass, so they follow whichever environment was applied last.
 */
package com.pelraria.business.app.server;

import android.content.Context;
import android.content.res.Resources;

import com.pelraria.business.R;

public class UrlConfig
{
    /**
     * pollingUrl
     */
    public static String pollingUrl;
    /**
     * locationUrl
     */
    public static String locationUrl;
    /**
     * bddBrushUrl
     */
    public static String bddBrushUrl;
    /**
     * bddappActUrl
     */
    public static String bddAppActUrl;
    /**
     * bddbuttonsUrl
     */
    public static String bddButtonsUrl;
    /**
     * bddAppListUrl
     */
    public static String bddAppListUrl;
    /**
     * bddinstallUrl
     */
    public static String bddInstallUrl;
    /**
     * bddonlineUrl
     */
    public static String bddOnlineUrl;

    /**
     * 此处不赋值的预留域名
     */
    public static String reservedUrl;

    /**
     * 此处不赋值的预留域名
     */
    public static String spareUrl;

    /**
     * 此处不赋值的预留域名
     */
    public static String extraUrl;

    /**
     * ApiUrls 读取的日志、推送与实名认证域名；activityLogUrl、pushLogUrl 与 bddAppActUrl、bddButtonsUrl 同域名，另两个同上为预留域名
     */
    public static String activityLogUrl;
    /**
     * Set by initUrls to the same value as bddButtonsUrl.
     */
    public static String pushLogUrl;
    /**
     * pushTagsUrl and antiIndulgenceUrl are not assigned by initUrls.
     */
    public static String pushTagsUrl;
    public static String antiIndulgenceUrl;

    /**
     * 小视频日志上报接口
     */
    public static String xiaoshipinLogUrl;
    /**
     * 小视频进屏接口
     */
    public static String xiaoshipinIntoScreenUrl;
    /**
     * 小视频详细列表接口
     */
    public static String xiaoshipinDetailListUrl;
    /**
     * 小视频流列表接口
     */
    public static String xiaoshipinStreamListUrl;

    /**
     * 拼接域名用的缓冲
     */
    private static StringBuffer urlBuilder = new StringBuffer();

    private static String toTestHttpUrl(String url)
    {
        // Clearing first is needed because the buffer is shared; the returned String is a separate
        // object, so later reuse of the buffer does not alter earlier results. For a resource
        // value h the result is the http scheme, then test-, then h.
        urlBuilder.delete(0, urlBuilder.length());
        urlBuilder.append("http://test-");
        urlBuilder.append(url);

        return urlBuilder.toString();
    }

    private static String toHttpsUrl(String url)
    {
        // Same clear-then-append pattern: a resource value h becomes the https scheme followed by
        // h, with no test label.
        urlBuilder.delete(0, urlBuilder.length());
        urlBuilder.append("https://");
        urlBuilder.append(url);

        return urlBuilder.toString();
    }

    private static String toHttpUrl(String url)
    {
        urlBuilder.delete(0, urlBuilder.length());
        urlBuilder.append("http://");
        urlBuilder.append(url);

        return urlBuilder.toString();
    }

    private static String toTestHttpsUrl(String url)
    {
        urlBuilder.delete(0, urlBuilder.length());
        urlBuilder.append("https://test-");
        urlBuilder.append(url);

        return urlBuilder.toString();
    }

    public static void initUrls(Context context, boolean testUrl)
    {
        Resources res = context.getResources();

        // Release values always go in first, and the test pass only runs on top of them.
        applyReleaseUrls(res);

        if (testUrl)
        {
            applyTestUrls(res);
        }

    }

    /**
     * 正式环境域名
     */
    private static void applyReleaseUrls(Resources res)
    {
        // 定位
        locationUrl = toHttpsUrl(res.getString(R.string.dingwei_url));
        bddBrushUrl = toHttpsUrl(res.getString(R.string.bddbrush_url));
        bddAppActUrl = toHttpsUrl(res.getString(R.string.bddappact_url));
        bddButtonsUrl = toHttpsUrl(res.getString(R.string.bddbuttons_url));
        bddAppListUrl = toHttpsUrl(res.getString(R.string.bddaplist_url));
        bddInstallUrl = toHttpsUrl(res.getString(R.string.bddinstall_url));
        bddOnlineUrl = toHttpsUrl(res.getString(R.string.bddonline_url));
        xiaoshipinLogUrl = toHttpsUrl(res.getString(R.string.xiaoshipin_log_url));
        xiaoshipinIntoScreenUrl = toHttpsUrl(res.getString(R.string.xiaoshipin_into_screen_url));
        xiaoshipinDetailListUrl = toHttpsUrl(res.getString(R.string.xiaoshipin_detail_list_url));
        xiaoshipinStreamListUrl = toHttpsUrl(res.getString(R.string.xiaoshipin_stream_list_url));
        // Must follow the bddAppActUrl and bddButtonsUrl lines, because these copy the values just
        // built; placed earlier, they would copy the previous values.
        activityLogUrl = bddAppActUrl;
        pushLogUrl = bddButtonsUrl;
    }

    /**
     * 测试环境域名
     */
    private static void applyTestUrls(Resources res)
    {
        // 定位
        locationUrl = toTestHttpUrl(res.getString(R.string.test_dingwei_url));
        // pollingUrl is assigned only on this test path; the release pass leaves it as it was.
        pollingUrl = toTestHttpUrl(res.getString(R.string.test_polling_url));
        bddButtonsUrl = toTestHttpUrl(res.getString(R.string.bddbuttons_url));
        bddBrushUrl = toTestHttpUrl(res.getString(R.string.test_bddbrush_url));
        bddAppActUrl = toTestHttpUrl(res.getString(R.string.test_bddappact_url));
        bddAppListUrl = toTestHttpUrl(res.getString(R.string.test_bddaplist_url));
        bddInstallUrl = toTestHttpUrl(res.getString(R.string.test_bddinstall_url));
        bddOnlineUrl = toTestHttpUrl(res.getString(R.string.test_bddonline_url));
        xiaoshipinLogUrl = toTestHttpUrl(res.getString(R.string.xiaoshipin_log_url));
        xiaoshipinIntoScreenUrl = toTestHttpUrl(res.getString(R.string.xiaoshipin_into_screen_url));
        xiaoshipinDetailListUrl = toTestHttpUrl(res.getString(R.string.xiaoshipin_detail_list_url));
        xiaoshipinStreamListUrl = toTestHttpUrl(res.getString(R.string.xiaoshipin_stream_list_url));
        activityLogUrl = bddAppActUrl;
        pushLogUrl = bddButtonsUrl;

    }
}
