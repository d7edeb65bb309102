/*
 * Payload for one union ad report: the primary URLs, the client report URLs, one User-Agent header
 * and a fixed set of extra parameters built in the constructor. Every header and extra value
 * passes through toParam on the way in, and several keys always get a fixed "null" or "0" text.
 * ReportTask sends the extras with the primary URLs and, when isclientreport is 1, sends the
 * client URLs itself.
 */
package com.fenvenex.xm.report;

import com.fenvenex.shadow.base.SdkContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UnionReport implements ReportPayload {

    private static final String KEY_TAG_ID = "tagid";
    private static final String User_Agent = "User-Agent";
    private static final String KEY_ADV_ID = "adv_id";
    private static final String KEY_NEWS_TYPE = "newstype";
    private static final String KEY_FROM = "from";
    private static final String KEY_TO = "to";
    private static final String KEY_IDX = "idx";
    private static final String KEY_REFER = "refer";
    private static final String KEY_IS_CLIENT_REPORT = "isclientreport";
    private static final String KEY_REPORT_URL = "reporturl";
    private static final String KEY_REQ_TYPE = "reqtype";
    private static final String KEY_PG_NUM = "pgnum";
    private static final String KEY_API_VER = "apiver";
    private static final String KEY_IS_RETREAT_AD = "isretreatad";
    private static final String KEY_IS_DOWNLOAD = "isdownload";
    private static final String KEY_IS_FIRST = "isfirst";
    private static final String KEY_IS_HBI_CON = "ishbicon";
    private static final String KEY_SLOT_ID_VAL = "slotidval";
    private static final String KEY_FREQUENCY = "frequency";
    private static final String KEY_DEEPNESS = "deepness";
    private static final String KEY_REQ_TIME = "reqtime";
    private static final String KEY_TIME_RUNNER = "timerunner";
    private static final String KEY_IS_FLAGSHIP = "isflagship";
    private static final String KEY_GAME_TYPE = "gametype";
    private static final String KEY_USER_PATH = "userpath";
    private static final String KEY_UA_STRING = "useragent";
    private static final String KEY_APP_ID = "appid";
    /**
     * The getters return these maps themselves, so later putExtra or putHeader calls are seen by
     * anything that reads them afterwards.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private Map<String, String> extraParams = new HashMap<String, String>();
    private String[] urls;
    /**
     * Kept as given for direct client sending, besides being flattened into the reporturl extra.
     */
    private String[] reportUrls;

    public UnionReport(String[] urls, String[] reportUrls, String userAgent, String advId,
                       String newsType, String from, String to, int idx, boolean isClientReport,
                       int reqType, int pgNum, String apiVer, String isRetreatAd, String isDownload,
                       String isFirst, String slotIdVal, String gameType, String appId, String tagId) {
        this.urls = urls;
        this.reportUrls = reportUrls;
        putHeader(User_Agent, userAgent);
        putExtra(KEY_ADV_ID, advId);
        putExtra(KEY_NEWS_TYPE, newsType);
        putExtra(KEY_FROM, from);
        putExtra(KEY_TO, to);
        putExtra(KEY_IDX, SdkContext.get().valueOf(idx));
        putExtra(KEY_REFER, "null");
        // ReportTask compares this value with "1" to decide whether to send the client URLs.
        putExtra(KEY_IS_CLIENT_REPORT, isClientReport ? "1" : "0");
        String reportUrlValue;
        if (reportUrls == null || reportUrls.length == 0) {
            reportUrlValue = "null";
        } else {
            // Arrays.toString, the comma swap and the bracket trim turn ["a","b"] into a, tab,
            // space, b. A null or empty array gives "null" instead.
            reportUrlValue = Arrays.toString(reportUrls).replace(",", "\t");
            reportUrlValue = reportUrlValue.substring(1, reportUrlValue.length() - 1);
        }
        putExtra(KEY_REPORT_URL, reportUrlValue);
        putExtra(KEY_REQ_TYPE, SdkContext.get().valueOf(reqType));
        putExtra(KEY_PG_NUM, SdkContext.get().valueOf(pgNum));
        putExtra(KEY_API_VER, apiVer);
        // Anything other than exactly "1", null included, becomes "0".
        putExtra(KEY_IS_RETREAT_AD, "1".equals(isRetreatAd) ? "1" : "0");
        putExtra(KEY_IS_DOWNLOAD, isDownload);
        putExtra(KEY_IS_FIRST, isFirst);
        putExtra(KEY_IS_HBI_CON, "null");
        putExtra(KEY_SLOT_ID_VAL, slotIdVal);
        putExtra(KEY_FREQUENCY, "null");
        putExtra(KEY_DEEPNESS, "null");
        putExtra(KEY_REQ_TIME, "null");
        putExtra(KEY_TIME_RUNNER, "null");
        putExtra(KEY_IS_FLAGSHIP, "0");
        putExtra(KEY_GAME_TYPE, gameType);
        putExtra(KEY_USER_PATH, "null");
        putExtra(KEY_UA_STRING, userAgent);
        putExtra(KEY_APP_ID, appId);
        putExtra(KEY_TAG_ID, tagId);
    }

    @Override
    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String[] getUrls() {
        return urls;
    }

    /**
     * Adds or replaces one extra. A later call for the same key wins.
     */
    public void putExtra(String key, String value) {
        value = SdkContext.get().toParam(value);
        extraParams.put(key, value);
    }

    public void putHeader(String key, String value) {
        value = SdkContext.get().toParam(value);
        headers.put(key, value);
    }

    public String[] getReportUrls() {
        return reportUrls;
    }

    @Override
    public String getReportName() {
        return "xm_union_report";
    }
}
