/*
 * Holds one push configuration, either the SDK's credentials or the server's socket address, as
 * plain strings. Static checks decide whether an instance is usable, and they all treat null as
 * unusable. The checks differ only in which fields they require: requests need app key, secret and
 * client id; socket login needs app key and client id; the server side needs app key, host and
 * port. reset blanks every field in place, so any holder of the same instance sees it emptied.
 */
package com.my.sdk.stpush.common.bean;

/**
 * Push 配置: the SDK's own (app key and secret, client id, server time) or the server's (app key,
 * socket host and port).
 */
public class PushConfig {

    private String appKey;
    private String appSecret;
    private String clientId;
    private String serverTime;
    private String host;
    private String port;

    /** @return true when the SDK config lacks its app key, secret or client id */
    public static boolean isIncomplete(PushConfig config) {
        return config == null || isBlank(config.appKey) || isBlank(config.appSecret) || isBlank(config.clientId);
    }

    /** @return true when the server time the client id came with is missing or not a time */
    public static boolean isExpired(PushConfig config) {
        if (config == null || isBlank(config.serverTime)) return true;
        try {
            // Only a blank, non-numeric or negative value counts as expired; any non-negative
            // number returns false. For example, " 123 " is trimmed and parses to 123, giving
            // false, while "-1" gives true and "abc" is caught below and gives true.
            return Long.parseLong(config.serverTime.trim()) < 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** @return true when the SDK config can't be used for a request */
    public static boolean isIllegal(PushConfig config) {
        // Same rule as isIncomplete: app key, app secret and client id must all be non-blank.
        return isIncomplete(config);
    }

    /** @return true when the SDK config can't be used to log in on the socket */
    public static boolean isSdkConfigInvalid(PushConfig config) {
        // Unlike isIncomplete, the app secret is not required here, so a config with only an app
        // key and client id passes.
        return config == null || isBlank(config.appKey) || isBlank(config.clientId);
    }

    /** @return true when the server config names no socket to connect to */
    public static boolean isServerConfigInvalid(PushConfig config) {
        // Port is kept as text, so "abc" passes this check; only blank or whitespace counts as
        // missing.
        return config == null || isBlank(config.appKey) || isBlank(config.host) || isBlank(config.port);
    }

    /**
     * Clears every field to null on the given instance rather than replacing it, so existing
     * references see the empty config; a null config is ignored.
     */
    public static void reset(PushConfig config) {
        if (config == null) return;
        config.appKey = null;
        config.appSecret = null;
        config.clientId = null;
        config.serverTime = null;
        config.host = null;
        config.port = null;
    }

    private static boolean isBlank(String s) {
        // Whitespace-only strings count as blank, so "  " fails every check above.
        return s == null || s.trim().length() == 0;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** The app key, as the command requests name it. */
    public String getCustomerAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /** The app secret, which signs the socket login. */
    public String getSecretKey() {
        return appSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    @Override
    public String toString() {
        // The app secret is left out of the text; every other field is printed, null ones as
        // "null".
        return "PushConfig{appKey=" + appKey + ", clientId=" + clientId + ", serverTime=" + serverTime
                + ", host=" + host + ", port=" + port + "}";
    }
}
