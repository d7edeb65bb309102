package com.fenvenex.shadow.base;

/**
 * Device, app and location values sent with ad requests and reports.
 */
public interface PresetParams {
    String getImei();

    String getMacAddress();

    String getAndroidId();

    String getAppVersionName();

    String getInstallTime();

    String getOsVersionString();

    String getAppVersionDigits();

    int getReserved();

    String getManufacturer();

    String getModel();

    int getScreenWidth();

    int getScreenHeight();

    String getOsRelease();

    String getUserAgent();

    int getNetworkType();

    int getOperatorType();

    float getLat();

    float getLng();

    long getLocationTime();

    String getImsi();

    String getAdSdkType();

    String getPlatform();

    float getAltitude();

    int getAppVersionCode();

    String getOaid();

    boolean isRooted();

    String getBrand();

    String getScreenResolution();

    String getCarrierName();

    long getCurrentTimeSeconds();

    String getPackageName();

    String getTimeZone();

    String getAccId();

    String getMuid();

    String getAppTypeId();

    String getAppQid();

    String getSourcePlat();

    String getSourceQid();

    String getAppCqid();

    String getAppVer();

    String getOs();

    String getAppVerInt();

    String getOsVersion();

    String getDevice();

    String getPixel();

    String getDeviceBrand();

    String getSessionId();

    // ---- the same values under the names other callers use, and values with no source here ----

    default float getLatitude() {
        return getLat();
    }

    default float getLongitude() {
        return getLng();
    }

    default String getSrcPlat() {
        return getSourcePlat();
    }

    default String getSrcQid() {
        return getSourceQid();
    }

    default long getCoordTime() {
        return getLocationTime();
    }

    default String getDeviceId() {
        return getAndroidId();
    }

    default String getMac() {
        return getMacAddress();
    }

    default String getNetwork() {
        return String.valueOf(getNetworkType());
    }

    default String getVendor() {
        return getManufacturer();
    }

    default String getVersion() {
        return getAppVersionName();
    }

    default String getAppVers() {
        return getAppVer();
    }

    default String getAppVersInt() {
        return getAppVerInt();
    }

    default String getUserAgentFallback() {
        return getUserAgent();
    }

    default String getCountry() {
        return SdkContext.getInstance().getLocationCountry();
    }

    default String getProvince() {
        return SdkContext.getInstance().getLocationProvince();
    }

    default String getCity() {
        return com.fenvenex.shadow.source.SourceCache.getInstance().getCity();
    }

    default String getPosition() {
        return com.fenvenex.shadow.source.SourceCache.getInstance().getPosition();
    }

    default String getCountryName() {
        return getCountry();
    }

    default String getProvinceName() {
        return getProvince();
    }

    default String getCityName() {
        return getCity();
    }

    default String getPositionName() {
        return getPosition();
    }

    default String getHisPid() {
        return SdkContext.getInstance().getHisPid();
    }

    default String getHisPidc() {
        return SdkContext.getInstance().getHisPidC();
    }

    default String getHisCid() {
        return SdkContext.getInstance().getHisCid();
    }

    default String getHisCidc() {
        return SdkContext.getInstance().getHisCidC();
    }

    default String getBatchId() {
        return getSessionId();
    }

    default String getAaid() {
        return null;
    }

    default String getTouristFlag() {
        return SdkContext.getInstance().isTouristMode() ? "1" : "0";
    }

    default boolean isYueyu() {
        return false;
    }

    default int getRawCounter() {
        return 0;
    }

    default String getBaseStation() {
        return null;
    }

    default String getSecondaryId() {
        return null;
    }

    default String getSecondaryCode() {
        return null;
    }

    default int getExtraCode() {
        return 0;
    }
}
