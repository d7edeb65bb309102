/*
 * Plain holder for carrier credentials and pre-fetch validity windows. It has one getter and
 * setter per field and a toString that prints them all. Credentials are kept for unicom, ct and
 * cmic. Separate expiry times are kept for mobile, unicom and telecom, and each one defaults to
 * the same window.
 */
package com.sh.sdk.shareinstall.autologin.bean;

public class AutoLoginConfig {

    /**
     * SDK 运行过程中需要用到的数值
     */
    private String unicomAppId, unicomAppSecret, ctAppId, ctAppSecret, cmicAppId, cmicAppSecert, cmicAppKey;

    // 设置默认取号时间片为2分钟
    private long mobileExpiredTime = 120 * 1000;
    /**
     * 120 * 1000 is computed as an int, 120000, and widened to long. In milliseconds that is the
     * two minutes noted above.
     */
    private long unicomExpiredTime = 120 * 1000;
    /**
     * The three windows share the 120000 default but are independent, so changing one through its
     * setter leaves the others at their values.
     */
    private long telecomExpiredTime = 120 * 1000;

    public String getCmicAppId() {
        return cmicAppId;
    }

    public String getCmicAppKey() {
        return cmicAppKey;
    }

    public String getCmicAppSecert() {
        return cmicAppSecert;
    }

    public String getCtAppId() {
        return ctAppId;
    }

    public String getCtAppSecret() {
        return ctAppSecret;
    }

    public long getMobileExpiredTime() {
        return mobileExpiredTime;
    }

    public long getTelecomExpiredTime() {
        return telecomExpiredTime;
    }

    public String getUnicomAppId() {
        return unicomAppId;
    }


    public String getUnicomAppSecret() {
        return unicomAppSecret;
    }

    public long getUnicomExpiredTime() {
        return unicomExpiredTime;
    }

    public void setCmicAppId(String cmicAppId) {
        this.cmicAppId = cmicAppId;
    }

    public void setCmicAppKey(String cmicAppKey) {
        this.cmicAppKey = cmicAppKey;
    }

    public void setCmicAppSecert(String cmicAppSecert) {
        this.cmicAppSecert = cmicAppSecert;
    }

    public void setCtAppId(String ctAppId) {
        this.ctAppId = ctAppId;
    }

    public void setCtAppSecret(String ctAppSecret) {
        this.ctAppSecret = ctAppSecret;
    }

    /**
     * No range check: zero or negative values are stored as given.
     */
    public void setMobileExpiredTime(long mobileExpiredTime) {
        this.mobileExpiredTime = mobileExpiredTime;
    }

    public void setTelecomExpiredTime(long telecomExpiredTime) {
        this.telecomExpiredTime = telecomExpiredTime;
    }

    public void setUnicomAppId(String unicomAppId) {
        this.unicomAppId = unicomAppId;
    }

    public void setUnicomAppSecret(String unicomAppSecret) {
        this.unicomAppSecret = unicomAppSecret;
    }

    public void setUnicomExpiredTime(long unicomExpiredTime) {
        this.unicomExpiredTime = unicomExpiredTime;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order, and string values sit inside single quotes. A null
        // string therefore prints as 'null' in quotes, which is not the same as the text null.
        return "AutoLoginConfig{" + "unicomAppId='" + unicomAppId + '\'' + ", unicomAppSecret='" + unicomAppSecret + '\'' + ", ctAppId='" + ctAppId + '\'' + ", ctAppSecret='" + ctAppSecret + '\'' + ", cmicAppId='" + cmicAppId + '\'' + ", cmicAppSecert='" + cmicAppSecert + '\'' + ", cmicAppKey='" + cmicAppKey + '\'' + ", mobileExpiredTime=" + mobileExpiredTime + ", unicomExpiredTime=" + unicomExpiredTime + ", telecomExpiredTime=" + telecomExpiredTime + '}';
    }
}
