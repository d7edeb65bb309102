/*
 * Entry points for sending ad reports and diagnostic events. reportAd hands AdRecord ads to
 * AdRecordReporter. Other ads go through ReportBuilder into a ReportTask, which the SDK executor
 * runs. reportEvent enqueues one request to the SDK's event URL, and that request builds its
 * parameters only when it asks for them.
 */
package com.fenvenex.xm.report;

import com.solmevik.network.request.StringRequest;
import com.fenvenex.shadow.base.ExtraDataProcessor;
import com.fenvenex.shadow.base.NetworkResponse;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.xm.core.AdBase;
import com.fenvenex.xm.ad.AdRecord;
import com.fenvenex.xm.ad.AdSlot;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportSender {

    /**
     * A null ad does nothing. Any ad that is not an AdRecord is cast to AdSlot.
     */
    public static void reportAd(int type, AdBase adBase) {
        if (adBase == null) {
            return;
        }
        if (adBase instanceof AdRecord) {
            AdRecordReporter.report(type, (AdRecord) adBase);
        } else {
            AdSlot adSlot = (AdSlot) adBase;
            UnionReport unionReport = ReportBuilder.buildReport(type, adSlot);
            if (unionReport != null) {
                ReportTask reportTask = new ReportTask(unionReport);
                SdkContext.get().execute(reportTask);
            }
        }
    }

    /**
     * Failures never reach the caller. Errors while building or enqueueing the request print a
     * stack trace only in debug mode.
     */
    public static void reportEvent(String callerClass, int methodLine, String parName, String sdkVer, String slotId,
                                   String appId, String adId, String toastMsg) {
        try {
            String url = SdkContext.get().getEventReportUrl();
            StringRequest request = new StringRequest(1, url, new NetworkResponse.ResponseListener<String>() {
                @Override
                public void onResponse(NetworkResponse<String> response) {

                }

                @Override
                public void onErrorResponse(NetworkResponse<String> response) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params;
                    try {
                        params = new HashMap<String, String>();
                        params.putAll(SdkContext.get().getCommonParams());
                        params.put("sdktype", callerClass);
                        params.put("followpath", SdkContext.get().valueOf(methodLine));
                        JSONObject content = new JSONObject();
                        // parName is wrapped in a JSON object under the key content, so "x" is
                        // sent as {"content":"x"}.
                        content.put("content", parName);
                        params.put("additional", content.toString());
                        params.put("batch", SdkContext.get().toParam(sdkVer));
                        params.put("adid", SdkContext.get().toParam(slotId));
                        params.put("ad_id", SdkContext.get().toParam(adId));
                        params.put("platform", "DSP");
                        params.put("appid", SdkContext.get().toParam(appId));
                        params.put("info", SdkContext.get().toParam(toastMsg));
                        ExtraDataProcessor extraDataProcessor = SdkContext.get().getExtraDataProcessor();
                        // The processor may return a different map, which then replaces the whole
                        // parameter set.
                        if (extraDataProcessor != null) {
                            params = extraDataProcessor.process(params);
                        }
                    } catch (Exception e) {
                        params = Collections.emptyMap();
                    }
                    return params;
                }
            };
            SdkContext.get().enqueue(request);
        } catch (Exception e) {
            if (SdkContext.get().isDebug()) {
                e.printStackTrace();
            }
        }
    }

}
