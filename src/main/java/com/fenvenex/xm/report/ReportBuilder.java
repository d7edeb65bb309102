/*
 * Turns ad slot events into outgoing reports along two paths. buildReport collects a slot's URLs,
 * ids and flags into a UnionReport for a task to send. It picks the slot's URL list by the numeric
 * type and fills click-size macros from the slot's ClickArea. reportTrackingUrls looks up the
 * slot's tracking URLs for an event key, keeps the valid ones, fills timestamp, click and
 * video-progress macros from the event, and enqueues each URL directly. All methods are static and
 * keep no state.
 */
package com.fenvenex.xm.report;

import android.text.TextUtils;

import com.solmevik.network.request.StringRequest;
import com.fenvenex.shadow.base.NetworkResponse;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.xm.AdPosition;
import com.fenvenex.xm.ClickArea;
import com.fenvenex.xm.ad.AdSlot;
import com.fenvenex.xm.video.VideoProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportBuilder {

    /**
     * Returns null only for a null slot. The primary URL array always holds exactly one entry, the
     * slot's adm, so ReportTask's empty-array early return never fires for reports built here. The
     * list chosen by type becomes the client report URLs.
     */
    public static UnionReport buildReport(int adType, AdSlot adSlot) {
        if (adSlot == null) {
            return null;
        }
        String adm = adSlot.getAdm();
        String[] reportUrls;
        String urls[] = new String[]{adm};
        reportUrls = getUrlsByType(adType, adSlot);
        String appId = null;
        String tagId = null;
        String userAgent = SdkContext.get().getPresetParams().getUserAgent();
        String advId = adSlot.getAdvId();
        // w and h stay the literal text "null". By the constructor's parameter order they fill the
        // newstype and from extras, and dealId fills to.
        String w = "null";
        String h = "null";
        String dealId = adSlot.getDealId();
        // Type 1 never counts as a client report. For example, type 3 with a client-report slot
        // gives true, and type 1 gives false whatever the slot says.
        boolean isClientReport = 1 != adType;
        isClientReport = isClientReport && adSlot.isClientReport();
        String ad = "0";
        int reqType = mapAdType(adType);
        String isDownload = adSlot.isDownload() ? "1" : "0";
        String first = "1";
        AdPosition adPosition = adSlot.getAdPosition();
        // Without a position, appId and tagId are passed on as null.
        if (adPosition != null) {
            appId = adPosition.getAppId();
        }
        if (adPosition != null) {
            tagId = adPosition.getTagId();
        }
        // Overwrites the entries of the chosen array in place. A null array from an unknown type,
        // or a null ClickArea, leaves it untouched.
        replaceClickMacros(reportUrls, adSlot.getClickArea());
        // tagId is passed twice, as slotidval and as tagid. The literal 1s are idx and pgnum,
        // "3.0.4" is apiver, and the "0" after tagId is gametype.
        return new UnionReport(urls, reportUrls, userAgent, advId, w, h, dealId, 1, isClientReport, reqType, 1, "3.0.4",
                ad, isDownload, first, tagId, "0", appId, tagId);
    }

    //根据类型URL
    private static String[] getUrlsByType(int adType, AdSlot adSlot) {
        // Types 1 and 2 both read the impression URLs, and types 3 to 8 each read one lifecycle
        // list. Any other type yields null, which makes the reporturl extra "null".
        String reportUrls[];
        if (adType == 1) {
            reportUrls = adSlot.getImpressionUrls();
        } else if (adType == 2) {
            reportUrls = adSlot.getImpressionUrls();
        } else if (adType == 3) {
            reportUrls = adSlot.getClickUrls();
        } else if (adType == 4) {
            reportUrls = adSlot.getDownloadStartUrls();
        } else if (adType == 5) {
            reportUrls = adSlot.getDownloadFinishUrls();
        } else if (adType == 6) {
            reportUrls = adSlot.getInstallStartUrls();
        } else if (adType == 7) {
            reportUrls = adSlot.getInstallFinishUrls();
        } else if (adType == 8) {
            reportUrls = adSlot.getActivateUrls();
        } else {
            reportUrls = null;
        }
        return reportUrls;
    }

    private static void replaceClickMacros(String[] reportUrls, ClickArea clickArea) {
        if (reportUrls != null && reportUrls.length > 0 && clickArea != null) {
            for (int i = 0; i < reportUrls.length; i++) {
                reportUrls[i] = replaceSizeMacros(reportUrls[i], clickArea.getWidth(), clickArea.getHeight(),
                        clickArea.getDownX(), clickArea.getDownY(), clickArea.getUpX(), clickArea.getUpY());
            }
        }
    }

    /**
     * Null or empty URLs come back unchanged. When the six numbers sum to more than zero the real
     * values are used. Otherwise both sizes become 0 and all four coordinates become -999.
     */
    private static String replaceSizeMacros(String url, int reqWidth, int reqHeight, int downX,
            int downY,
            int upX, int upY) {
        if (!TextUtils.isEmpty(url)) {
            // Example: width 320, height 50 and zero coordinates sum to 370, so __WIDTH__ becomes
            // 320 and __DOWN_X__ becomes 0. With all six at 0 the sum is 0, so __DOWN_X__ becomes
            // -999 instead.
            if ((reqWidth + reqHeight + downX + downY + upX + upY) > 0) {
                return url.replace("__REQ_WIDTH__", String.valueOf(reqWidth))
                        .replace("__REQ_HEIGHT__", String.valueOf(reqHeight))
                        .replace("__WIDTH__", String.valueOf(reqWidth))
                        .replace("__HEIGHT__", String.valueOf(reqHeight))
                        .replace("__DOWN_X__", String.valueOf(downX))
                        .replace("__DOWN_Y__", String.valueOf(downY))
                        .replace("__UP_X__", String.valueOf(upX))
                        .replace("__UP_Y__", String.valueOf(upY));
            } else {
                return url.replace("__REQ_WIDTH__", "0")
                        .replace("__REQ_HEIGHT__", "0")
                        .replace("__WIDTH__", "0")
                        .replace("__HEIGHT__", "0")
                        .replace("__DOWN_X__", "-999")
                        .replace("__DOWN_Y__", "-999")
                        .replace("__UP_X__", "-999")
                        .replace("__UP_Y__", "-999");
            }
        }
        return url;
    }

    /**
     * Sends nothing unless the event has a non-empty key, the slot reports having that event, and
     * its map holds a non-empty URL list for the key.
     */
    public static void reportTrackingUrls(ReportEvent event, AdSlot adSlot) {
        if (event == null || adSlot == null) {
            return;
        }
        String eventKey = event.getEventKey();
        if (TextUtils.isEmpty(eventKey)) {
            return;
        }
        if (!adSlot.hasTrackingEvent(eventKey)) {
            return;
        }
        HashMap<String, List<String>> trackingUrlsMap = adSlot.getTrackingUrls();
        if (trackingUrlsMap == null) {
            return;
        }
        List<String> urls = trackingUrlsMap.get(eventKey);
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // Only URLs that pass isValidUrl are kept. If none pass, the empty list makes
        // replaceMacrosAndSend return without sending.
        List<String> reportUrls = new ArrayList<String>(urls.size());
        for (String url : urls) {
            if (SdkContext.get().isValidUrl(url)) {
                reportUrls.add(url);
            }
        }
        replaceMacrosAndSend(reportUrls, event);
    }

    private static void replaceMacrosAndSend(List<String> reportUrls, ReportEvent event) {
        if (reportUrls == null || reportUrls.isEmpty()) {
            return;
        }
        int len = reportUrls.size();
        List<String> realUrlList = new ArrayList<String>(len);
        for (int i = 0; i < len; i++) {
            String url = reportUrls.get(i);
            // The time is read once per URL, so two URLs in one call can carry different
            // timestamps.
            long currentTimeMillis = System.currentTimeMillis();
            url = url.replace("$TS", "" + currentTimeMillis);
            url = url.replace("{TIMESTAMP}", "" + currentTimeMillis);
            // The click and progress checks are separate ifs, so an event matching both types gets
            // both macro sets filled.
            if (ClickReport.class.isAssignableFrom(event.getClass())) {
                ClickReport clickReport = (ClickReport) event;
                ClickArea clickArea = clickReport.getClickArea();
                url = url.replace("${DOWNX}", "" + clickArea.getDownX());
                url = url.replace("${DOWNY}", "" + clickArea.getDownY());
                url = url.replace("${UPX}", "" + clickArea.getUpX());
                url = url.replace("${UPY}", "" + clickArea.getUpY());
                String clickId = clickReport.getClickId();
                if (TextUtils.isEmpty(clickId)) {
                    clickId = "-999";
                }
                url = url.replace("__CLICK_ID__", clickId);
            }
            if (ProgressReport.class.isAssignableFrom(event.getClass())) {
                ProgressReport progressReport = (ProgressReport) event;
                VideoProgress ep = progressReport.getVideoProgress();
                // ${PROGRESS} must be replaced before {PROGRESS}. The shorter pattern also matches
                // inside the longer one and would otherwise leave a stray $. Example: progress 15
                // turns "p=${PROGRESS}" into "p=15".
                url = url.replace("${PROGRESS}", String.valueOf(progressReport.getProgress()));
                url = url.replace("{PROGRESS}", String.valueOf(progressReport.getProgress()));
                url = url.replace("__VIDEO_TIME__", "" + ep.videoTime);
                url = url.replace("__BEGIN_TIME__", "" + ep.beginTime);
                // __END_TIME__ takes the report's progress value, not a field of VideoProgress.
                url = url.replace("__END_TIME__", "" + progressReport.getProgress());
                url = url.replace("__PLAY_FIRST_FRAME__", "" + ep.playFirstFrame);
                url = url.replace("__PLAY_LAST_FRAME__", "" + ep.playLastFrame);
                url = url.replace("__TYPE__", "" + ep.type);
                url = url.replace("__SCENE__", "1");
                url = url.replace("__BEHAVIOR__", "1");
                url = url.replace("__STATUS__", "0");
            } else {
                url = url.replace("${PROGRESS}", "-999");
                url = url.replace("{PROGRESS}", "-999");
            }
            realUrlList.add(url);
        }
        sendAll(realUrlList);
    }

    /**
     * One header map, holding only the User-Agent, is shared by every URL. Responses are ignored.
     */
    private static void sendAll(List<String> reportUrls) {
        final Map headers = new HashMap<String, String>();
        headers.put("User-Agent", SdkContext.get().getPresetParams().getUserAgent());
        for (String url : reportUrls) {
            // The catch is per URL, so a failure to enqueue one request does not stop the rest.
            try {
                SdkContext.get().enqueue(new StringRequest(1, url,
                        new NetworkResponse.ResponseListener<String>() {
                            @Override
                            public void onResponse(NetworkResponse<String> response) {

                            }

                            @Override
                            public void onErrorResponse(NetworkResponse<String> response) {

                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        return headers;
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    //AdType--》reqtype
    private static int mapAdType(int adType) {
        // Types 2 to 5 map to one less than themselves, 1 maps to 99, 6 stays 6, 7 maps to 5 and 8
        // maps to 7. Any other type stays at 0.
        int reqType = 0;
        if (adType == 1) {
            reqType = 99;
        } else if (adType == 2) {
            reqType = 1;
        } else if (adType == 3) {
            reqType = 2;
        } else if (adType == 4) {
            reqType = 3;
        } else if (adType == 5) {
            reqType = 4;
        } else if (adType == 6) {
            reqType = 6;
        } else if (adType == 7) {
            reqType = 5;
        } else if (adType == 8) {
            reqType = 7;
        }
        return reqType;
    }
}
