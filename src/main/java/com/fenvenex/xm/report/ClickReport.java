/*
 * Report event that also carries the click area and a click id.
 */
package com.fenvenex.xm.report;

import com.fenvenex.xm.ClickArea;

/**
 * A click of an ad, with where it was made.
 */
public class ClickReport extends ReportEvent {
    private final ClickArea clickArea;
    private final String clickId;

    public ClickReport(String eventKey, ClickArea clickArea, String clickId) {
        super(eventKey);
        // A null area becomes an empty ClickArea, so getClickArea never returns null; clickId may
        // stay null.
        this.clickArea = clickArea == null ? new ClickArea() : clickArea;
        this.clickId = clickId;
    }

    public ClickArea getClickArea() {
        return clickArea;
    }

    public String getClickId() {
        return clickId;
    }
}
