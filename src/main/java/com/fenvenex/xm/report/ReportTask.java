/*
 * Sends one report payload as a normal-priority task. run builds a map of device, app and location
 * values and lets the payload's extras override matching keys. It passes the result through the
 * optional extra-data processor and enqueues one request per valid URL with those parameters and
 * the payload's headers. When the extras mark a client report, it also sends each valid client URL
 * of the UnionReport with method code 0 and only a User-Agent header. Any exception in run is
 * swallowed.
 */
package com.fenvenex.xm.report;

import com.solmevik.network.request.StringRequest;
import com.fenvenex.shadow.base.BaseInfo;
import com.fenvenex.shadow.base.ExtraDataProcessor;
import com.fenvenex.shadow.base.Logger2;
import com.fenvenex.shadow.base.NetworkResponse;
import com.fenvenex.shadow.base.Priority;
import com.fenvenex.shadow.base.PresetParams;
import com.fenvenex.shadow.base.PriorityTask;
import com.fenvenex.shadow.base.SdkContext;

import java.util.HashMap;
import java.util.Map;

public class ReportTask implements PriorityTask {

    /**
     * Supplies the URLs, extras, headers and name. It is set only in the constructor.
     */
    private ReportPayload data;

    public ReportTask(ReportPayload data) {
        this.data = data;
    }

    @Override
    public String getName() {
        // The task name is the payload's report name, such as xm_union_report for a UnionReport.
        return data.getReportName();
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    public void run() {
        String[] urls = data.getUrls();
        // No primary URLs means no requests at all, the client URLs below included.
        if (urls == null || urls.length == 0) {
            return;
        }
        try {
            Map<String, String> customParams = new HashMap<String, String>();
            PresetParams presetParams = SdkContext.get().getPresetParams();
            BaseInfo baseInfo = SdkContext.get().getBaseInfo();
            customParams.put("softtype", SdkContext.get().toParam(baseInfo.getSoftType()));
            customParams.put("softname", SdkContext.get().toParam(baseInfo.getSoftName()));
            customParams.put("position", SdkContext.get().toParam(presetParams.getPosition()));
            customParams.put("imei", SdkContext.get().toParam(presetParams.getImei()));
            customParams.put("qid", SdkContext.get().toParam(baseInfo.getQid()));
            customParams.put("typeid", SdkContext.get().toParam(baseInfo.getTypeId()));
            customParams.put("ver", SdkContext.get().toParam(presetParams.getVersion()));
            customParams.put("ttaccid", SdkContext.get().toParam(baseInfo.getAccId()));
            customParams.put("deviceid", SdkContext.get().toParam(presetParams.getDeviceId()));
            customParams.put("os", SdkContext.get().toParam(presetParams.getOs()));
            customParams.put("lat", SdkContext.get().valueOf(presetParams.getLat()));
            customParams.put("lng", SdkContext.get().valueOf(presetParams.getLng()));
            customParams.put("coordtime", SdkContext.get().formatTime(presetParams.getCoordTime()));
            customParams.put("vendor", SdkContext.get().toParam(presetParams.getVendor()));
            customParams.put("network", SdkContext.get().toParam(presetParams.getNetwork()));
            customParams.put("operatortype", SdkContext.get().valueOf(presetParams.getOperatorType()));
            customParams.put("city", SdkContext.get().toParam(presetParams.getCity()));
            customParams.put("oaid", SdkContext.get().toParam(baseInfo.getOaid()));
            customParams.put("aaid", SdkContext.get().toParam(baseInfo.getAaid()));
            customParams.put("hispidc", SdkContext.get().toParam(presetParams.getHisPidc()));
            customParams.put("hispid", SdkContext.get().toParam(presetParams.getHisPid()));
            customParams.put("hiscidc", SdkContext.get().toParam(presetParams.getHisCidc()));
            customParams.put("hiscid", SdkContext.get().toParam(presetParams.getHisCid()));
            customParams.put("srcplat", SdkContext.get().toParam(presetParams.getSrcPlat()));
            customParams.put("srcqid", SdkContext.get().toParam(presetParams.getSrcQid()));
            Map<String, String> extraParams = data.getExtraParams();
            // putAll runs after the common keys, so an extra with the same key wins.
            customParams.putAll(extraParams);
            ExtraDataProcessor extraDataProcessor = SdkContext.get().getExtraDataProcessor();
            if (extraDataProcessor != null) {
                customParams = extraDataProcessor.process(customParams);
            }
            int len = urls.length;
            for (int i = 0; i < len; i++) {
                String url = urls[i];
                if (!SdkContext.get().isValidUrl(url)) {
                    continue;
                }
                // Every request from this loop shares the same processed map.
                final Map params = customParams;
                StringRequest request = new StringRequest(1, url,
                        new NetworkResponse.ResponseListener<String>() {
                            @Override
                            public void onResponse(NetworkResponse<String> response) {
                                if (SdkContext.get().isDebug()) {
                                    if (response != null) {
                                        Logger2.log("xm",
                                                "onResponse::response=" + (String) response.result);
                                    }
                                }
                            }

                            @Override
                            public void onErrorResponse(NetworkResponse<String> response) {
                                if (SdkContext.get().isDebug()) {
                                    if (response != null) {
                                        Logger2.log("xm",
                                                "onErrorResponse::response=" + (String) response.result);
                                    }
                                }
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        // Headers are fetched from the payload each time the request asks for
                        // them, not copied when the request is built.
                        return ReportTask.this.data.getHeaders();
                    }
                };
                SdkContext.get().enqueue(request);
            }
            // The flag is read from the payload's own extras, not from the processed map.
            boolean isClientReport = "1".equals(extraParams.get("isclientreport"));
            if (isClientReport) {
                UnionReport unionReport = (UnionReport) data;
                String[] clientUrls = unionReport.getReportUrls();
                // When there are no client URLs the task ends here, after the primary requests are
                // already queued.
                if (clientUrls == null || clientUrls.length == 0) {
                    return;
                }
                final Map clientHeaders = new HashMap<String, String>();
                clientHeaders.put("User-Agent", presetParams.getUserAgent());

                for (int i = 0; i < clientUrls.length; i++) {
                    String url = clientUrls[i];
                    if (!SdkContext.get().isValidUrl(url)) {
                        continue;
                    }
                    // Client URLs use method code 0 instead of 1 and do not override getParams.
                    StringRequest request = new StringRequest(0, url,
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
                            return clientHeaders;
                        }
                    };
                    SdkContext.get().enqueue(request);
                }
            }
        } catch (Exception e) {
        }
    }
}
