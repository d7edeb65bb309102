/*
 * Immutable record of one reported action on a loaded ad. action holds the 1001..1004 code, and
 * the other fields identify the app, request, source, slot and page position.
 */
package com.fenvenex.shadow.mediation.report;

/**
 * One show (1001), click (1002), detail click (1003) or reward (1004) of a loaded ad.
 */
public class ShowReportEvent {
    public final String appId;
    public final int position;
    public final int action;
    public final String event;
    /**
     * These field names differ from the report keys ShowReportMessage sends them under: reqId goes
     * as ad_id, srcId as adurl, adId as tagid, srcName as sdktype and slotId as adid.
     */
    public final String reqId;
    public final String srcId;
    public final String adId;
    public final String srcName;
    public final String slotId;
    public final String pagePosition;

    public ShowReportEvent(String appId, int position, int action, String event, String reqId, String srcId,
                           String adId, String srcName, String slotId, String pagePosition) {
        this.appId = appId;
        this.position = position;
        this.action = action;
        this.event = event;
        this.reqId = reqId;
        this.srcId = srcId;
        this.adId = adId;
        this.srcName = srcName;
        this.slotId = slotId;
        this.pagePosition = pagePosition;
    }
}
