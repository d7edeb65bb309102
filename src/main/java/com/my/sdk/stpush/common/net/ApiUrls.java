/*
 * Holds the relative paths of the push server's HTTP endpoints under "/stpush/", plus a report
 * path under "/sdk_log/stpush/". A mutable static flag selects debug requests.
 */
package com.my.sdk.stpush.common.net;

/**
 * Paths of the push server's HTTP API. The HTTP client resolves each against the backend base URL
 * (system property {@code megatron.backend}, see {@link com.my.sdk.core.http.Url}).
 */
public class ApiUrls {

    /** Requests go to the debug setup of the report client when true. */
    public static boolean debugEnabled = false;

    private static final String BASE = "/stpush/";

    /**
     * Relative paths only; leading slashes are kept, so the base URL they join must not add one of
     * its own.
     */
    public static final String initPushConfigUrl = BASE + "initPushConfig";
    public static final String getPushConfigUrl = BASE + "getPushConfig";
    public static final String tsUrl = BASE + "ts";
    public static final String registerUrl = BASE + "register";
    public static final String fetchServerUrl = BASE + "fetchServer";
    public static final String refreshDeviceTokenUrl = BASE + "refreshDeviceToken";
    public static final String setSilentUrl = BASE + "setSilent";
    public static final String setAliasUrl = BASE + "setAlias";
    public static final String unsetAliasUrl = BASE + "unsetAlias";
    public static final String getAliasUrl = BASE + "getAlias";
    public static final String setTagsUrl = BASE + "setTags";
    public static final String unsetTagsUrl = BASE + "unsetTags";
    public static final String getTagsUrl = BASE + "getTags";
    /** Reports (arrived, shown, clicked, install, active), under the backend's report paths. */
    public static final String reportUrl = "/sdk_log/stpush/report";
}
