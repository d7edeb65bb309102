/*
 * Builds and posts the launch report for one app key. report merges the ParamProvider's parameters
 * with appkey, status and reason under ReportConfig's prefix, then posts them to REPORT_URL
 * through the HttpClientHolder's executor. Both holders must be filled and reports enabled first.
 * The request's outcome is ignored.
 */
package com.my.sdk.stpush.business.launch.report.client;

import com.my.sdk.stpush.business.launch.report.config.ReportConfig;
import com.my.sdk.stpush.business.launch.report.http.HttpCallback;
import com.my.sdk.stpush.business.launch.report.http.HttpClientHolder;
import com.my.sdk.stpush.business.launch.report.http.HttpExecutor;
import com.my.sdk.stpush.business.launch.report.provider.ParamProvider;
import com.my.sdk.stpush.business.launch.report.provider.ParamProviderHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * The launch report of one app key: the provider's parameters with the app key, status and
 * refresh reason, posted to the report path.
 */
public class PushClient {

    private final String appKey;
    /**
     * status starts at "0" and falls back to "0" for null, so the report never carries a null
     * status.
     */
    private String status = "0";
    private String reason = "";

    public PushClient(String appKey) {
        this.appKey = appKey == null ? "" : appKey;
    }

    public void setStatus(String status) {
        this.status = status == null ? "0" : status;
    }

    /** Sends the report again, with the reason given. */
    public void refresh(String reason) {
        this.reason = reason == null ? "" : reason;
        report();
    }

    /** @return true when the report was sent (a client and parameters are set, reports are on) */
    public boolean report() {
        HttpExecutor<String> requester = HttpClientHolder.getInstance().getRequester();
        ParamProvider provider = ParamProviderHolder.getInstance().getProvider();
        if (requester == null || provider == null || !ReportConfig.getInstance().isReportEnabled()) return false;
        Map<String, String> params = new HashMap<>();
        Map<String, String> given = provider.getParams();
        if (given != null) params.putAll(given);
        String prefix = ReportConfig.getInstance().getPrefix();
        // These three keys are added after the provider's values, so they win on a clash; for
        // example, the prefix "p_" gives p_appkey, p_status and p_reason.
        params.put(prefix + "appkey", appKey);
        params.put(prefix + "status", status);
        params.put(prefix + "reason", reason);
        requester.post(ReportConfig.REPORT_URL, params, new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        // true means the request was handed to the executor, not that the server accepted it.
        return true;
    }
}
