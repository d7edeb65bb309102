/*
 * Exposes device, user and app identifiers as static getters. Most of them forward to the device
 * or user provider held by the SdkContext singleton, and a few convert numbers or booleans to
 * strings or return constants. Nothing is cached here, and each call re-reads SdkContext.get().
 * getDeviceInfoMap calls the getters once per key and passes each value through safeValue or a
 * StringUtils converter, so that every entry is a string.
 */
package com.fenvenex.shadow.util;

import com.fenvenex.shadow.base.SdkContext;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {

    public static String getImei() {
        return SdkContext.get().getDeviceProvider().getImei();
    }

    public static String getDeviceId() {
        return SdkContext.get().getDeviceProvider().getDeviceId();
    }

    public static String getAccId() {
        return SdkContext.get().getUserProvider().getAccId();
    }

    public static String getMuid() {
        return SdkContext.get().getUserProvider().getMuid();
    }

    public static String getAppTypeId() {
        return SdkContext.get().getUserProvider().getAppTypeId();
    }

    public static String getAppQid() {
        return SdkContext.get().getUserProvider().getAppQid();
    }

    public static String getAppCqid() {
        return SdkContext.get().getUserProvider().getAppCqid();
    }

    public static String getAppVer() {
        return SdkContext.get().getDeviceProvider().getAppVer();
    }

    public static String getAppVerInt() {
        return SdkContext.get().getDeviceProvider().getAppVerInt();
    }

    public static String getOs() {
        return SdkContext.get().getDeviceProvider().getOs();
    }

    public static String getOsVersion() {
        return SdkContext.get().getDeviceProvider().getOsVersion();
    }

    /**
     * Returns the constant SDK version string, which is reported under the adsdkver key.
     */
    private static String getAdSdkVersion() {
        return SdkConstants.SDK_VERSION;
    }

    /**
     * Always returns the constant "1", which is reported under the devicetype key.
     */
    private static String getDeviceType() {
        return "1";
    }

    public static String getDevice() {
        return SdkContext.get().getDeviceProvider().getDevice();
    }

    public static String getDeviceBrand() {
        return SdkContext.get().getDeviceProvider().getDeviceBrand();
    }

    public static String getPixel() {
        return SdkContext.get().getDeviceProvider().getPixel();
    }

    public static String getUserAgentFallback() {
        return SdkContext.get().getDeviceProvider().getUserAgentFallback();
    }

    /**
     * The device id reports are keyed by: the IMEI.
     */
    public static String getSuffixId() {
        return getImei();
    }

    /**
     * Returns the same value as getTouristFlag, the user provider's tourist flag.
     */
    public static String getIsTourist() {
        return getTouristFlag();
    }

    /**
     * Converts the network type int with StringUtils.intToString, the same conversion
     * getDeviceInfoMap uses for the network key.
     */
    public static String getNetwork() {
        return StringUtils.intToString(getNetworkType());
    }

    public static String getTouristFlag() {
        return SdkContext.get().getUserProvider().getTouristFlag();
    }

    public static String getBatchId() {
        return SdkContext.get().getDeviceProvider().getBatchId();
    }

    /**
     * Maps the provider's boolean flag to "1" or "0".
     */
    public static String getYueyuFlag() {
        return SdkContext.get().getDeviceProvider().isYueyu() ? "1" : "0";
    }

    /**
     * Concatenating with an empty string turns the provider's counter into its string form.
     */
    public static String getRawCounter() {
        return "" + SdkContext.get().getDeviceProvider().getRawCounter();
    }

    public static String getBaseStation() {
        return SdkContext.get().getDeviceProvider().getBaseStation();
    }

    public static String getLat() {
        // Coordinates are converted with StringUtils.floatToString. getLng does the same.
        return StringUtils.floatToString(SdkContext.get().getDeviceProvider().getLat());
    }

    public static String getLng() {
        return StringUtils.floatToString(SdkContext.get().getDeviceProvider().getLng());
    }

    public static String getAppVers() {
        return SdkContext.get().getUserProvider().getAppVers();
    }

    /**
     * Reads the user provider's getAppVersInt. The map reports it under the appversint key.
     */
    public static String getAppVersInt2() {
        return SdkContext.get().getUserProvider().getAppVersInt();
    }

    public static String getAaid() {
        return SdkContext.get().getUserProvider().getAaid();
    }

    public static String getOaid() {
        return SdkContext.get().getUserProvider().getOaid();
    }

    public static String getSecondaryId() {
        return SdkContext.get().getDeviceProvider().getSecondaryId();
    }

    public static String getSecondaryCode() {
        return SdkContext.get().getDeviceProvider().getSecondaryCode();
    }

    /**
     * This method is private and is read only for the imsi key in getDeviceInfoMap.
     */
    private static String getImsi() {
        return SdkContext.get().getDeviceProvider().getImsi();
    }

    public static String getUserAgent() {
        return SdkContext.get().getDeviceProvider().getUserAgent();
    }

    public static String getMac() {
        return SdkContext.get().getDeviceProvider().getMac();
    }

    private static int getExtraCode() {
        return SdkContext.get().getDeviceProvider().getExtraCode();
    }

    public static int getScreenHeight() {
        return SdkContext.get().getDeviceProvider().getScreenHeight();
    }

    public static int getScreenWidth() {
        return SdkContext.get().getDeviceProvider().getScreenWidth();
    }

    public static String getPackageName() {
        return SdkContext.get().getDeviceProvider().getPackageName();
    }

    public static long getCoordTime() {
        return SdkContext.get().getDeviceProvider().getCoordTime();
    }

    /**
     * Comes from the device provider, separately from the prefs-backed AppUtils.getInstallTime,
     * and is already wrapped in safeValue here.
     */
    public static String getInstallTime() {
        return SdkContext.get().safeValue(SdkContext.get().getDeviceProvider().getInstallTime());
    }

    /**
     * Converts the operator type int to a string here. getDeviceInfoMap then also applies
     * safeValue to the result.
     */
    private static String getOperatorType() {
        return StringUtils.intToString(SdkContext.get().getDeviceProvider().getOperatorType());
    }

    private static int getNetworkType() {
        return SdkContext.get().getDeviceProvider().getNetworkType();
    }

    /**
     * A new HashMap is built on every call, so callers get their own copy, and the key order is
     * not preserved. All keys are fixed lowercase names.
     */
    public static Map<String, String> getDeviceInfoMap() {
        Map<String, String> json = new HashMap<>();
        json.put("imei", SdkContext.get().safeValue(getImei()));
        json.put("aaid", SdkContext.get().safeValue(getAaid()));
        json.put("oaid", SdkContext.get().safeValue(getOaid()));
        json.put("os", SdkContext.get().safeValue(getOs()));
        json.put("osversion", SdkContext.get().safeValue(getOsVersion()));
        // Numeric values go through StringUtils converters instead of safeValue, and istourist
        // uses StringUtils.safeString.
        json.put("network", StringUtils.intToString(getNetworkType()));
        json.put("istourist", StringUtils.safeString(getTouristFlag()));
        // getOperatorType already returns converted text, so safeValue wraps a string here.
        json.put("operatortype", SdkContext.get().safeValue(getOperatorType()));
        json.put("devicetype", SdkContext.get().safeValue(getDeviceType()));
        json.put("device", SdkContext.get().safeValue(getDevice()));
        json.put("devicebrand", SdkContext.get().safeValue(getDeviceBrand()));
        json.put("pixel", SdkContext.get().safeValue(getPixel()));
        json.put("deviceid", SdkContext.get().safeValue(getDeviceId()));
        // lat and lng are converted with floatToString first, then wrapped in safeValue.
        json.put("lat", SdkContext.get().safeValue(getLat()));
        json.put("lng", SdkContext.get().safeValue(getLng()));
        json.put("coordtime", StringUtils.longToString(getCoordTime()));
        json.put("packagename", SdkContext.get().safeValue(getPackageName()));
        json.put("screenwidth", StringUtils.intToString(getScreenWidth()));
        json.put("screenheight", StringUtils.intToString(getScreenHeight()));
        json.put("mac", SdkContext.get().safeValue(getMac()));
        json.put("imsi", SdkContext.get().safeValue(getImsi()));
        json.put("useragent", SdkContext.get().safeValue(getUserAgent()));
        json.put("basestation", SdkContext.get().safeValue(getBaseStation()));
        json.put("accid", SdkContext.get().safeValue(getAccId()));
        // installtime ends up passed through safeValue twice, once inside getInstallTime and once
        // here.
        json.put("installtime", SdkContext.get().safeValue(getInstallTime()));
        json.put("appcqid", SdkContext.get().safeValue(getAppCqid()));
        json.put("appqid", SdkContext.get().safeValue(getAppQid()));
        json.put("apptypeid", SdkContext.get().safeValue(getAppTypeId()));
        json.put("appver", SdkContext.get().safeValue(getAppVer()));
        json.put("appverint", SdkContext.get().safeValue(getAppVerInt()));
        json.put("appvers", SdkContext.get().safeValue(getAppVers()));
        json.put("appversint", SdkContext.get().safeValue(getAppVersInt2()));
        // This value is always "1" or "0", as produced by getYueyuFlag.
        json.put("isyueyu", SdkContext.get().safeValue(getYueyuFlag()));
        json.put("muid", SdkContext.get().safeValue(getMuid()));
        json.put("obatchid", SdkContext.get().safeValue(getBatchId()));
        // adsdkver and devicetype come from constants in this class rather than from the
        // providers.
        json.put("adsdkver", SdkContext.get().safeValue(getAdSdkVersion()));

        return json;
    }
}
