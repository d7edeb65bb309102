/*
 * Fetches a pair of source values, srcqid and srcplat, from a configured URL at most once per
 * process and stores them in preferences under xm_vta_qid and xm_vta_plat. The singleton, created
 * lazily by its holder, loads any stored values in its constructor, and the getters return them.
 * requestSource skips the network when both keys are stored or an attempt was already made. Both
 * the request parameters and the response pass through the ExtraDataProcessor when one is set.
 */
package com.fenvenex.shadow.source;

import android.content.Context;

import com.solmevik.network.request.StringRequest;
import com.solmevik.network.core.RequestQueue;
import com.fenvenex.shadow.base.ExtraDataProcessor;
import com.fenvenex.shadow.base.NetworkResponse;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.util.DeviceInfo;
import com.fenvenex.shadow.util.PrefsUtil;
import com.fenvenex.shadow.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;

public class SourceManager {
    /**
     * Set before the request is sent and never persisted, so later calls in the same process
     * return at once even if the first request failed.
     */
    private static boolean initialized;

    private String sourceQid;
    private String sourcePlat;

    public static SourceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each value is null when nothing is stored yet; a successful response replaces both.
     */
    private SourceManager() {
        sourceQid = PrefsUtil.getString(SdkContext.getInstance().getContext(), "xm_vta_qid", null);
        sourcePlat = PrefsUtil.getString(SdkContext.getInstance().getContext(), "xm_vta_plat", null);
    }

    private boolean hasStoredSource() {
        final Context context = SdkContext.getInstance().getContext();
        // Both keys must exist; only one of them does not count as stored.
        return initialized || (PrefsUtil.contains(context, "xm_vta_qid") && PrefsUtil.contains(context, "xm_vta_plat"));
    }

    public void requestSource() {
        if (hasStoredSource()) {
            initialized = true;
            return;
        }
        // Set before the URL check, so an invalid URL also stops any retry in this process.
        initialized = true;//防止重复调用
        String requestUrl = UrlConfig.getInstance().getSourceUrl();
        if (!SdkContext.getInstance().isValidUrl(requestUrl)) {
            return;
        }
        StringRequest request = new StringRequest(1, requestUrl, new NetworkResponse.ResponseListener<String>() {
            @Override
            public void onSuccess(NetworkResponse<String> response) {
                try {
                    String resultJson = response.result;
                    ExtraDataProcessor processor = SdkContext.getInstance().getDataProcessor();
                    if (processor != null) {
                        // The processor can transform the raw response before it is parsed as
                        // JSON.
                        resultJson = processor.processResponse(resultJson);
                    }
                    JSONObject nativeJson = new JSONObject(resultJson);
                    String code = nativeJson.optString("code");
                    // Any code other than "0" leaves the current values and preferences unchanged.
                    if ("0".equals(code)) {
                        JSONObject dataJson = nativeJson.optJSONObject("data");
                        // The data object must be non-empty and contain both keys; otherwise
                        // nothing is stored.
                        if (dataJson != null && !"{}".equals(dataJson.toString())
                                && dataJson.has("srcqid") && dataJson.has("srcplat")) {
                            String qid = dataJson.optString("srcqid");
                            String plat = dataJson.optString("srcplat");
                            // Values that isEmpty reports as empty are stored as the text "null",
                            // which still counts as stored on the next launch.
                            qid = SdkContext.getInstance().isEmpty(qid) ? "null" : qid;
                            plat = SdkContext.getInstance().isEmpty(plat) ? "null" : plat;
                            sourceQid = qid;
                            sourcePlat = plat;
                            PrefsUtil.putString(SdkContext.getInstance().getContext(), "xm_vta_qid", qid);
                            PrefsUtil.putString(SdkContext.getInstance().getContext(), "xm_vta_plat", plat);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; nothing is stored, and initialized stays true
                    // for the rest of the process.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetworkResponse<String> response) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The device info map is extended with the request time and the time zone.
                Map<String, String> params = DeviceInfo.getDeviceInfoMap();
                params.put("reqcode", "null");
                params.put("localtime",
                        StringUtils.longToString(System.currentTimeMillis()));
                params.put("timezone", SdkContext.getInstance().safeValue(SdkContext.getInstance().getEnvironment().getTimeZone()));
                ExtraDataProcessor processor = SdkContext.getInstance().getDataProcessor();
                if (processor == null) {
                    return params;
                }

                // The processor's returned map is the one sent, so it can add, change or replace
                // entries.
                return processor.processParams(params);
            }
        };
        request.setRetryPolicy(new com.solmevik.network.core.RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Value returned to the network layer through request.setRetryPolicy; it is the only setting
                // shown for this request.
                return 2000;
            }
        });
        // A new request queue is created for this request.
        RequestQueue.newRequestQueue(SdkContext.getInstance().getContext(), null).add(request);
    }

    public String getSourceQid() {
        return sourceQid;
    }

    public String getSourcePlat() {
        return sourcePlat;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates INSTANCE exactly once.
     */
    private static class SingletonHolder {
        private static SourceManager INSTANCE = new SourceManager();
    }
}
