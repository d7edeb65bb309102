/*
 * Builds and posts the SDK's own load and show reports. Every public method funnels into report,
 * which reads the shared SdkContext and turns a LoadRecord into a parameter map. For show, click
 * and close it also adds the AdSourceHost's title and source name, then hands the map to send.
 * reportRequest and reportResult are aliases that send the same load_start and load_end events as
 * the load methods. send also serves ShowReportMessage, so both kinds of report share the url
 * check and the extra data processing.
 */
package com.fenvenex.shadow.mediation.report;

import com.fenvenex.shadow.base.ExtraDataProcessor;
import com.fenvenex.shadow.base.NetworkResponse;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.base.ShadowContext;
import com.fenvenex.shadow.mediation.source.AdSourceHost;
import com.fenvenex.shadow.mediation.source.LoadRecord;
import com.solmevik.network.request.StringRequest;

import java.util.Map;

/**
 * The SDK's own reports of loads and shows, posted to the report endpoint: a load start and end
 * per ad source, a request and result per splash source, and show, click and close of an ad.
 */
public class StatReporter {
    public static final String EVENT_LOAD_START = "load_start";
    public static final String EVENT_LOAD_END = "load_end";
    public static final String EVENT_SHOW = "show";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_CLOSE = "close";

    public static void reportLoadStart(LoadRecord record) {
        report(EVENT_LOAD_START, record, null);
    }

    public static void reportLoadEnd(LoadRecord record) {
        report(EVENT_LOAD_END, record, null);
    }

    public static void reportRequest(LoadRecord record) {
        reportLoadStart(record);
    }

    public static void reportResult(LoadRecord record) {
        reportLoadEnd(record);
    }

    public static void reportShow(AdSourceHost host) {
        // A null host yields a null record, and report then drops the event, so nothing is sent
        // for a missing host.
        report(EVENT_SHOW, host == null ? null : host.getLoadRecord(), host);
    }

    public static void reportClick(AdSourceHost host) {
        report(EVENT_CLICK, host == null ? null : host.getLoadRecord(), host);
    }

    public static void reportClose(AdSourceHost host) {
        report(EVENT_CLOSE, host == null ? null : host.getLoadRecord(), host);
    }

    private static void report(String event, LoadRecord record, AdSourceHost host) {
        ShadowContext context = SdkContext.getInstance();
        // Without an SDK context or a load record there is nothing to build from, so the event is
        // dropped without a request and without telling the caller.
        if (context == null || record == null) {
            return;
        }
        // Common params come first and the event's own keys are put over them, so a common param
        // with the same key is replaced.
        Map<String, String> params = context.getCommonParams();
        params.put("event", event);
        params.put("batch", context.encode(record.sessionId));
        params.put("pagetype", context.encode(record.tag));
        params.put("adid", context.encode(record.slotId));
        // extra, when set, replaces the platform name; AdPlanEntry gives extra the same preference
        // for its platform.
        params.put("platform", context.encode(record.extra != null ? record.extra : record.platform));
        params.put("appid", context.encode(record.appId));
        params.put("tagid", context.encode(record.tagId));
        params.put("idx", context.intToString(record.position));
        params.put("adcount", context.intToString(record.count));
        params.put("starttime", context.longToString(record.timestamp));
        params.put("requesttime", context.longToString(record.callbackTime));
        params.put("adreturn", context.intToString(record.resultCount));
        params.put("errorcode", context.intToString(record.errorCode));
        params.put("errormessage", context.encode(record.errorMessage));
        // Only show, click and close pass a host, so load events carry no title or sdk type.
        if (host != null) {
            params.put("adtitle", context.encode(host.getTitle()));
            params.put("sdktype", context.encode(host.getSourceName()));
        }
        send(context, params);
    }

    /**
     * Posts params (wrapped by the extra data processor) to the report endpoint; the answer is
     * not read.
     */
    static void send(ShadowContext context, Map<String, String> params) {
        String url = context.getReportUrl();
        // An invalid report url ends the send before any request is built.
        if (!context.isUrlValid(url)) {
            return;
        }
        ExtraDataProcessor processor = context.getExtraDataProcessor();
        // Without a processor the raw params are posted as they are.
        final Map<String, String> body = processor != null ? processor.encode(params) : params;
        // The listener overrides nothing, so success and failure of the request look the same to
        // the caller.
        context.enqueue(new StringRequest(1, url, new NetworkResponse.ResponseListener<String>() {
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the map chosen when send ran. With no processor that is the caller's
                // params map itself, so changing that map before the queued request runs changes
                // what is posted.
                return body;
            }
        });
    }
}
