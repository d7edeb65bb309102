/*
 * Base report event; its key picks which of an ad's tracking urls are sent.
 */
package com.fenvenex.xm.report;

/**
 * An event of an ad whose tracking urls are listed under its key.
 */
public class ReportEvent {
    private final String eventKey;

    public ReportEvent(String eventKey) {
        this.eventKey = eventKey;
    }

    public String getEventKey() {
        return eventKey;
    }
}
