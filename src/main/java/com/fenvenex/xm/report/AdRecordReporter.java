/*
 * Builds a report url from an event type and an AdRecord's ids, then fires the GET on XmAdLoader's
 * executor without waiting for or reading the reply.
 */
package com.fenvenex.xm.report;

import com.fenvenex.xm.XmAdLoader;
import com.fenvenex.xm.ad.AdRecord;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports an event of an XM DSP ad to the XM ad server by ad id:
 * GET {server}/xm/report?type=&adid=&reqid=&source= (type as ReportSender.reportAd takes it).
 */
public class AdRecordReporter {

    public static void report(int type, AdRecord record) {
        // LinkedHashMap keeps the query in insertion order: type, adid, reqid, source.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", String.valueOf(type));
        params.put("adid", record.getAdId());
        params.put("reqid", record.getRequestId());
        params.put("source", record.getSource());
        final String url = XmAdLoader.buildUrl("/xm/report", params);
        // If buildUrl gives no url, nothing is sent.
        if (url == null) {
            return;
        }
        XmAdLoader.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    XmAdLoader.get(url);
                } catch (Exception ignore) {
                    // a lost report is not retried
                }
            }
        });
    }
}
