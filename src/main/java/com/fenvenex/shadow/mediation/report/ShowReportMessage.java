/*
 * Turns one ShowReportEvent into the report's parameter map and posts it through
 * StatReporter.send, which checks the url and applies the extra data processor.
 */
package com.fenvenex.shadow.mediation.report;

import com.fenvenex.shadow.base.ShadowContext;

import java.util.Map;

/**
 * A ShowReportEvent as report params.
 */
public class ShowReportMessage {
    private final ShowReportEvent event;

    public ShowReportMessage(ShowReportEvent event) {
        this.event = event;
    }

    public ShowReportEvent getEvent() {
        return event;
    }

    public void send(ShadowContext context) {
        // Starts from the context's common params and adds the event's fields on top, so a common
        // param with the same key is replaced.
        Map<String, String> params = context.getCommonParams();
        params.put("appid", context.encode(event.appId));
        // Ints go through intToString and strings through encode, the same split
        // StatReporter.report uses.
        params.put("idx", context.intToString(event.position));
        params.put("action", context.intToString(event.action));
        params.put("info", context.encode(event.event));
        params.put("ad_id", context.encode(event.reqId));
        params.put("adurl", context.encode(event.srcId));
        params.put("tagid", context.encode(event.adId));
        params.put("sdktype", context.encode(event.srcName));
        params.put("adid", context.encode(event.slotId));
        params.put("position", context.encode(event.pagePosition));
        StatReporter.send(context, params);
    }
}
