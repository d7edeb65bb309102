/*
 * Plain data holder whose fields are all Strings, null until set, with no validation or parsing.
 * One group describes an installed app: package, name, version and install times. The other
 * carries the client id and the server time given at registration. Nothing ties the two groups
 * together, so an instance may fill only one group and leave the other null. Callers must parse
 * version code and times themselves.
 */
package com.my.sdk.stpush.common.bean;

/**
 * An installed app's info, or the client info the server registers (client id, server time).
 */
public class Type {

    private String packageName;
    private String appName;
    private String versionName;
    /**
     * The version code is kept as text, so callers comparing versions must parse it first.
     */
    private String versionCode;
    /**
     * Install and update times are stored unparsed, and nothing here checks their format.
     */
    private String firstInstallTime;
    private String lastUpdateTime;
    /**
     * These two fields are independent of the app fields above and may be the only ones filled.
     */
    private String clientId;
    private String serverTime;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getFirstInstallTime() {
        return firstInstallTime;
    }

    public void setFirstInstallTime(String firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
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
}
