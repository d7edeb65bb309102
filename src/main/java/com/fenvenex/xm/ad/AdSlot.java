/*
 * Reads an ad's markup, ids, client-report flag and report url lists from the server JSON, after
 * AdBase's own fields, and serves them through getters. touchInfo is the one field written from
 * outside.
 */
package com.fenvenex.xm.ad;

import com.fenvenex.xm.ClickArea;
import com.fenvenex.xm.core.AdBase;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * An ad with the report urls the ad server sends with it: one list per report type and the video
 * tracking urls by event key ("tracking": {"7": [...], ...}).
 */
public class AdSlot extends AdBase {
    private String adm;
    private String advId;
    private String dealId;
    /**
     * True when "clientreport" is missing or is 1; 0, 2 or any other number gives false.
     */
    private boolean clientReport;
    /**
     * After parse none of these arrays is null, because a missing or non-array key gives an empty
     * one.
     */
    private String[] impressionUrls;
    private String[] clickUrls;
    private String[] downloadStartUrls;
    private String[] downloadFinishUrls;
    private String[] installStartUrls;
    private String[] installFinishUrls;
    private String[] activateUrls;
    /**
     * Maps each event key to its url list; the lists are ArrayLists of their own, so they can be
     * changed without touching the JSON.
     */
    private HashMap<String, List<String>> trackingUrls = new HashMap<>();
    /** Set on touch down by the views showing the ad. */
    public ClickArea touchInfo;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        adm = json.optString("adm");
        advId = json.optString("advid");
        dealId = json.optString("dealid");
        clientReport = json.optInt("clientreport", 1) == 1;
        impressionUrls = urls(json, "imp");
        clickUrls = urls(json, "clk");
        downloadStartUrls = urls(json, "dstart");
        downloadFinishUrls = urls(json, "dfinish");
        installStartUrls = urls(json, "istart");
        installFinishUrls = urls(json, "ifinish");
        activateUrls = urls(json, "active");
        JSONObject tracking = json.optJSONObject("tracking");
        if (tracking != null) {
            for (Iterator<String> keys = tracking.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // A key whose value is not an array still gets an entry, with an empty list.
                trackingUrls.put(key, new ArrayList<>(java.util.Arrays.asList(urls(tracking, key))));
            }
        }
    }

    /**
     * For example, {"imp": ["a", "b"]} gives ["a", "b"], while "imp": "a" is not an array and
     * gives []; items that are not strings come back as their text.
     */
    private static String[] urls(JSONObject json, String name) {
        JSONArray array = json.optJSONArray(name);
        if (array == null) {
            return new String[0];
        }
        String[] urls = new String[array.length()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = array.optString(i);
        }
        return urls;
    }

    public String getAdm() {
        return adm;
    }

    public String getAdvId() {
        return advId;
    }

    public String getDealId() {
        return dealId;
    }

    public boolean isClientReport() {
        return clientReport;
    }

    /**
     * Gives the same answer as AdBase.isDownloadAd.
     */
    public boolean isDownload() {
        return isDownloadAd();
    }

    /**
     * Null until a view sets touchInfo.
     */
    public ClickArea getClickArea() {
        return touchInfo;
    }

    /**
     * The getters hand out the arrays themselves, so a change made by a caller shows in the ad.
     */
    public String[] getImpressionUrls() {
        return impressionUrls;
    }

    public String[] getClickUrls() {
        return clickUrls;
    }

    public String[] getDownloadStartUrls() {
        return downloadStartUrls;
    }

    public String[] getDownloadFinishUrls() {
        return downloadFinishUrls;
    }

    public String[] getInstallStartUrls() {
        return installStartUrls;
    }

    public String[] getInstallFinishUrls() {
        return installFinishUrls;
    }

    public String[] getActivateUrls() {
        return activateUrls;
    }

    /**
     * True for a key sent with an empty or non-array value, so a true answer does not promise any
     * url.
     */
    public boolean hasTrackingEvent(String eventKey) {
        return trackingUrls.containsKey(eventKey);
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, List<String>> getTrackingUrls() {
        return trackingUrls;
    }
}
