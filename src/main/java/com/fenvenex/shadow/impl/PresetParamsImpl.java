/*
 * Supplies the device, app, network, location and source values the SDK attaches to its requests,
 * each read on demand from utility classes, Build fields or the SourceInfo and SourceManager
 * singletons. Most string getters pass their value through SdkContext.orNullString, so SdkContext
 * must be set up before they are called. The only stored state is a static session id, built once
 * from the time, Android ID and IMEI and shortened from an MD5 hex digest.
 */
package com.fenvenex.shadow.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fenvenex.shadow.base.PresetParams;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.source.SourceInfo;
import com.fenvenex.shadow.source.SourceManager;
import com.fenvenex.shadow.util.AppUtils;
import com.fenvenex.shadow.util.DeviceUtils;
import com.fenvenex.shadow.util.LocationInfo;
import com.fenvenex.shadow.util.LocationUtils;
import com.fenvenex.shadow.util.NetworkUtil;

import java.security.MessageDigest;
import java.util.TimeZone;

public class PresetParamsImpl implements PresetParams {

    private Context context ;

    public PresetParamsImpl(Context context){
        // Only the application context is kept, so this object never holds on to an Activity; a
        // null context throws here.
        this.context = context.getApplicationContext() ;
    }

    @Override
    public String getImei() {
        return SdkContext.getInstance().orNullString(DeviceUtils.getImei(context));
    }

    @Override
    public String getMacAddress() {
        return SdkContext.getInstance().orNullString(DeviceUtils.getMacAddress(context));
    }

    @Override
    public String getAndroidId() {
        return SdkContext.getInstance().orNullString(DeviceUtils.getAndroidId(context));
    }

    @Override
    public String getAppVersionName() {
        return SdkContext.getInstance().orNullString(AppUtils.getVersionName(context));
    }

    @Override
    public String getInstallTime() {
        return SdkContext.getInstance().orNullString(AppUtils.getInstallTime(context));
    }

    @Override
    public String getOsVersionString() {
        // The release string is prefixed, e.g. release "10" gives "Android 10".
        return "Android " + Build.VERSION.RELEASE ;
    }

    @Override
    public String getAppVersionDigits() {
        // A dot is prepended and then every dot becomes 0, e.g. version "1.2.3" turns into
        // ".1.2.3" and then "010203"; a null name would give "0null".
        return ("." + AppUtils.getVersionName(context)).replace(".", "0");
    }

    @Override
    public int getReserved() {
        return 0;
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER ;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public int getScreenWidth() {
        return DeviceUtils.getScreenWidth(context);
    }

    @Override
    public int getScreenHeight() {
        return DeviceUtils.getScreenHeight(context);
    }

    @Override
    public String getOsRelease() {
        return Build.VERSION.RELEASE ;
    }

    @Override
    public String getUserAgent() {
        return SdkContext.getInstance().orNullString(DeviceUtils.getUserAgent(context));
    }

    @Override
    public int getNetworkType() {
        return NetworkUtil.getNetworkType(context);
    }

    @Override
    public int getOperatorType() {
        return NetworkUtil.getOperatorType(context);
    }

    @Override
    public float getLat() {
        LocationInfo info = LocationUtils.getLocation(context);
        // Without a location fix this returns 0, which reads the same as a real coordinate of 0.
        return info != null ? info.lat : 0 ;
    }

    @Override
    public float getLng() {
        LocationInfo info = LocationUtils.getLocation(context);
        return info != null ? info.lng : 0 ;
    }

    @Override
    public long getLocationTime() {
        return LocationUtils.getLocationTime(context);
    }

    @Override
    public String getImsi() {
        return SdkContext.getInstance().orNullString(DeviceUtils.getImsi(context));
    }

    @Override
    public String getAdSdkType() {
        return "1" ;
    }

    @Override
    public String getPlatform() {
        return "Android";
    }

    @Override
    public float getAltitude() {
        return DeviceUtils.getAltitude(context);
    }

    @Override
    public int getAppVersionCode() {
        return DeviceUtils.getAppVersionCode(context);
    }

    @Override
    public String getOaid() {
        return SdkContext.getInstance().orNullString(DeviceUtils.getOaid(context));
    }

    @Override
    public boolean isRooted() {
        return DeviceUtils.isRooted(context);
    }

    @Override
    public String getBrand() {
        return Build.BRAND ;
    }

    @Override
    public String getScreenResolution() {
        // Width and height joined with an asterisk, e.g. 1080 and 2340 give "1080*2340".
        return DeviceUtils.getScreenWidth(context) + "*" + DeviceUtils.getScreenHeight(context);
    }

    @Override
    public String getCarrierName() {
        return SdkContext.getInstance().orNullString(NetworkUtil.getCarrierName(context));
    }

    @Override
    public long getCurrentTimeSeconds() {
        // Milliseconds divided by 1000 with integer division, so the fraction of the current
        // second is dropped.
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public String getPackageName() {
        // The package name comes from SdkContext's context, not from the context field held here.
        return SdkContext.getInstance().orNullString(SdkContext.getInstance().getContext().getPackageName());
    }

    @Override
    public String getTimeZone() {
        // Short display name of the default zone, always in its standard-time form because the
        // daylight flag is false.
        return SdkContext.getInstance().orNullString(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
    }

    @Override
    public String getAccId() {
        return SdkContext.getInstance().orNullString(SourceInfo.getInstance().getAccId());
    }

    @Override
    public String getMuid() {
        return SdkContext.getInstance().orNullString(SourceInfo.getInstance().getMuid());
    }

    @Override
    public String getAppTypeId() {
        return SdkContext.getInstance().orNullString(SourceInfo.getInstance().getAppTypeId());
    }

    @Override
    public String getAppQid() {
        return SdkContext.getInstance().orNullString(SourceInfo.getInstance().getAppQid());
    }

    @Override
    public String getSourcePlat() {
        return SdkContext.getInstance().orNullString(SourceManager.getInstance().getSourcePlat());
    }

    @Override
    public String getSourceQid() {
        return SdkContext.getInstance().orNullString(SourceManager.getInstance().getSourceQid());
    }

    @Override
    public String getAppCqid() {
        return SdkContext.getInstance().orNullString(SourceInfo.getInstance().getAppCqid());
    }

    @Override
    public String getAppVer() {
        return SdkContext.getInstance().orNullString(SourceInfo.getInstance().getAppVer());
    }

    @Override
    public String getOs() {
        return SdkContext.getInstance().orNullString(SourceInfo.getInstance().getOs());
    }

    @Override
    public String getAppVerInt() {
        return SdkContext.getInstance().orNullString(SourceInfo.getInstance().getAppVerInt());
    }

    @Override
    public String getOsVersion() {
        return SdkContext.getInstance().orNullString(SourceInfo.getInstance().getOsVersion());
    }

    @Override
    public String getDevice() {
        return SdkContext.getInstance().orNullString(SourceInfo.getInstance().getDevice());
    }

    @Override
    public String getPixel() {
        return SdkContext.getInstance().orNullString(SourceInfo.getInstance().getPixel());
    }

    @Override
    public String getDeviceBrand() {
        return SdkContext.getInstance().orNullString(SourceInfo.getInstance().getDeviceBrand());
    }

    /**
     * Static, so the id is shared by every instance in the process and stays fixed until the
     * process ends.
     */
    private static String sessionId;

    @Override
    public String getSessionId() {
        // Built lazily on the first call; if hashing returned null, the field stays empty and the
        // next call tries again.
        if(TextUtils.isEmpty(sessionId)){
            // The current millisecond time, Android ID and IMEI are concatenated and hashed, so
            // ids made at different times differ even on the same device.
            sessionId = md5Substring("" + System.currentTimeMillis() + getAndroidId() + getImei());
        }
        return sessionId ;
    }

    public static String md5Substring(String data){
        String result = null;
        try {
            result = md5Hex(data);
            if(result != null){
                // Keeps characters 8 to 23 of the 32-character hex digest, the middle 16
                // characters.
                result = result.substring(8, 24);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String md5Hex(String data){
        String result = null;
        try {
            // getBytes uses the platform default charset, so the digest depends on that charset
            // for non-ASCII input.
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes());
            StringBuffer hexString = new StringBuffer();
            for(byte b : digest){
                // Masking turns the signed byte into 0 to 255, e.g. byte -1 becomes 255 and prints
                // as "ff".
                int ui = (int) b & 0xff;
                // Values below 16 would print as a single hex digit, so a leading 0 is added, e.g.
                // 10 gives "0a", keeping 16 bytes at exactly 32 characters.
                if(ui < 16){
                    hexString.append(0);
                }
                hexString.append(Integer.toHexString(ui));
            }
            result = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
