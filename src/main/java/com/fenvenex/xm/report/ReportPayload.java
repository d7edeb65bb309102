/*
 * Contract a report task reads: target URLs, extra parameters, headers, name.
 */
package com.fenvenex.xm.report;

import java.util.Map;

public interface ReportPayload {
    Map<String, String> getExtraParams();
    Map<String, String> getHeaders();
    String[] getUrls();
    String getReportName();
}
