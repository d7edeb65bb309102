/*
 * Process-wide report settings that PushClient reads on every report: whether reporting is on
 * (true at first), the key prefix ("" by default) and the relative report path.
 */
package com.my.sdk.stpush.business.launch.report.config;

/**
 * Settings of the report client: debug, whether to report, the key prefix and the report path.
 */
public class ReportConfig {

    private static final ReportConfig instance = new ReportConfig();

    public static final String REPORT_URL = "/sdk_log/stpush/launch";

    private boolean debug;
    private boolean reportEnabled = true;
    private String prefix = "";

    public static ReportConfig getInstance() {
        return instance;
    }

    /**
     * Both flags are set in one call, so turning debug on also means restating reportEnabled.
     */
    public ReportConfig setDebug(boolean debug, boolean reportEnabled) {
        this.debug = debug;
        this.reportEnabled = reportEnabled;
        return this;
    }

    public ReportConfig setPrefix(String prefix) {
        // null becomes "", so prefix plus key never yields "nullappkey".
        this.prefix = prefix == null ? "" : prefix;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public String getPrefix() {
        return prefix;
    }
}
