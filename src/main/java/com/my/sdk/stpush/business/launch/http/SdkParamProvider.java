package com.my.sdk.stpush.business.launch.http;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.my.sdk.core_framework.utils.StringUtils;
import com.my.sdk.stpush.StPushConfig;
import com.my.sdk.stpush.business.launch.report.checker.CheckerBase;
import com.my.sdk.stpush.business.launch.report.provider.ParamProvider;
import com.my.sdk.stpush.business.launch.report.util.BatchIdHelper;
import com.my.sdk.stpush.business.launch.report.util.BrandHelper;
import com.my.sdk.stpush.business.launch.report.util.DeviceIdFormatter;
import com.my.sdk.stpush.business.launch.report.util.DeviceInfo;
import com.my.sdk.stpush.business.launch.report.util.EnvironmentChecker;
import com.my.sdk.stpush.business.launch.report.util.NetworkUtils;
import com.my.sdk.stpush.business.launch.report.util.ScreenUtils;
import com.my.sdk.stpush.business.location.GpsLocator;
import com.my.sdk.stpush.common.base.PushInfoHelper;
import com.my.sdk.stpush.common.util.KeyValueStore;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fills in device, app and config values for the report layer. It is installed through
 * ParamProviderHolder in PushSdkManager.initSdk(). Calls without a context fall back to the
 * manager's stored application context.
 */
class SdkParamProvider implements ParamProvider {


    /**
     * @return Map<String, String>
     */
    @Override
    public Map<String, String> getParams() {
        // Builds the map without URL encoding, using the manager's context, which can be null
        // before init().
        return buildParams(PushSdkManager.getInstance().getContext(), false);
    }

    /**
     * @param context Context
     * @return String
     */
    @Override
    public String getDeviceId(Context context) {
        // Uses the given context if it is non-null, otherwise the manager's stored one.
        return CheckerBase.getDeviceId(
                (!EnvironmentChecker.isNull(context)) ? context : PushSdkManager.getInstance().getContext()
        );
    }

    /**
     * @return String
     */
    @Override
    public String getImei() {
        final Context context = PushSdkManager.getInstance().getContext();
        if (EnvironmentChecker.isNull(context)) {
            // Returns null, not an empty string, when the manager has no context yet.
            return null;
        }
        // The raw value from DeviceInfo is passed through DeviceIdFormatter before it is returned.
        return DeviceIdFormatter.format(DeviceInfo.getImei(context));
    }

    /**
     * @return String
     */
    @Override
    public String getSerialNumber() {
        final Context context = PushSdkManager.getInstance().getContext();
        if (EnvironmentChecker.isNull(context)) {
            return null;
        }
        return DeviceInfo.getSerialNumber(context);
    }

    /**
     * @param context Context
     * @return String
     */
    @Override
    public String getBatchId(Context context) {
        return CheckerBase.getBatchId(context);
    }

    /**
     * @param context Context
     * @return String
     */
    @Override
    public String getAppVersionInt(Context context) {
        return formatAppVersion(
                (!EnvironmentChecker.isNull(context)) ? context : PushSdkManager.getInstance().getContext()
        );
    }


    /**
     * @return String
     */
    @Override
    public String getChannel2() {
        return StPushConfig.getInstance().getChannel();
    }



    /**
     * @param context Context
     * @param fileName String
     * @param key String
     * @param value boolean
     * @return boolean
     */
    @Override
    public boolean putBoolean(Context context, String fileName, String key, boolean value) {
        return KeyValueStore.put(context, fileName, key, value);
    }

    /**
     * @param context Context
     * @param fileName String
     * @param key String
     * @param value boolean
     * @return boolean
     */
    @Override
    public boolean getBoolean(Context context, String fileName, String key, boolean value) {
        return KeyValueStore.get(context, fileName, key, value);
    }

    /**
     * @param context Context
     * @param fileName String
     * @param key String
     * @param value String
     * @return boolean
     */
    @Override
    public boolean putString(Context context, String fileName, String key, String value) {
        return KeyValueStore.put(context, fileName, key, value);
    }

    /**
     * @param context Context
     * @param fileName String
     * @param key String
     * @param value String
     * @return String
     */
    @Override
    public String getString(Context context, String fileName, String key, String value) {
        return KeyValueStore.get(context, fileName, key, value);
    }

    /**
     * @param context Context
     * @param fileName String
     * @param key String
     * @param value int
     * @return boolean
     */
    @Override
    public boolean putInt(Context context, String fileName, String key, int value) {
        return KeyValueStore.put(context, fileName, key, value);
    }

    /**
     * @param context Context
     * @param fileName String
     * @param key String
     * @param value int
     * @return int
     */
    @Override
    public int getInt(Context context, String fileName, String key, int value) {
        return KeyValueStore.get(context, fileName, key, value);
    }

    /**
     * @param context Context
     * @param fileName String
     * @param key String
     * @param value long
     * @return boolean
     */
    @Override
    public boolean putLong(Context context, String fileName, String key, long value) {
        return KeyValueStore.put(context, fileName, key, value);
    }

    /**
     * @param context Context
     * @param fileName String
     * @param key String
     * @param value long
     * @return long
     */
    @Override
    public long getLong(Context context, String fileName, String key, long value) {
        return KeyValueStore.get(context, fileName, key, value);
    }

    /**
     * @param context Context
     * @param fileName String
     * @return boolean
     */
    @Override
    public boolean clearPreference(Context context, String fileName) {
        return KeyValueStore.clear(context, fileName);
    }

    /**
     * @param context Context
     * @param fileName String
     * @param key String
     * @return boolean
     */
    @Override
    public boolean removePreference(Context context, String fileName, String key) {
        return KeyValueStore.remove(context, fileName, key);
    }

    /**
     * @param context Context
     * @param fileName String
     * @param key String
     * @param value String
     * @return boolean
     */
    @Override
    public boolean putStringChecked(Context context, String fileName, String key, String value) {
        // Behaves the same as putString. No extra check is applied here.
        return putString(context, fileName, key, value);
    }

    /**
     * @param context Context
     * @param fileName String
     * @param key String
     * @param value String
     * @return String
     */
    @Override
    public String getStringChecked(Context context, String fileName, String key, String value) {
        return getString(context, fileName, key, value);
    }

    /**
     * @param context Context
     * @param urlEncode boolean
     * @return Map<String, String>
     */
    public synchronized Map<String, String> buildParams(Context context, boolean urlEncode) {
        // Starts GPS with the application context only when a context is given. The helpers below
        // still receive the context even when it is null.
        if (!EnvironmentChecker.isNull(context)) {
            GpsLocator.startGps(context.getApplicationContext());
        }
        Map<String, String> params = new HashMap<String, String>();
        String brand = BrandHelper.getInstance().getBrand();
        String appInfo = getWifiInfo(context);
        String androidId = DeviceInfo.getAndroidId(context);
        // Written as width*height, for example 1080*1920.
        String pixel = ScreenUtils.getScreenWidth(context) + "*" + ScreenUtils.getScreenHeight(context);
        String network = NetworkUtils.getNetworkType(context);
        String oBatchId = BatchIdHelper.getOriginalBatchId(context);
        String isyueyu = "0";
        String appVer = DeviceInfo.getAppVersion(context);
        String appverint = formatAppVersion(context);
        String device = DeviceInfo.getDevice();
        String sdktypeid = "pushsdk";
        String channel = StPushConfig.getInstance().getChannel();
        // Channel followed by the batch id, or empty when there is no channel. For channel "abc"
        // and batch id "01", this gives "abc01".
        String channelQid = EnvironmentChecker.isEmpty(channel) ? "" : (channel + CheckerBase.getBatchId(context));
        String cQid = channel;
        String apptypeid = DeviceInfo.getAppTypeId(context);
        String accid = StPushConfig.getInstance().getAccid();
        String muid = StPushConfig.getInstance().getMuid();
        String tourist = StPushConfig.getInstance().getTourist();//游客方式标志

        String gps = getLocationJson(context);
        // An IMEI saved under the "shareinstall" store takes priority for adId. Only when it is
        // empty is CheckerBase.getAdId used.
        final String shareImei = getStringChecked(context, "shareinstall", "sp_imei", "");
        String adId = EnvironmentChecker.isEmpty(shareImei) ? CheckerBase.getAdId(context) : shareImei;


        params.put("appinfo", appInfo);
        params.put("position", "");
        params.put("deviceid", androidId);
        params.put("pixel", pixel);

        params.put("network", network);
        params.put("obatchid", oBatchId);
        params.put("isyueyu", isyueyu);
        params.put("brand", brand);
        params.put("appver", appVer);
        params.put("appverint", appverint);
        params.put("device", device);

        params.put("sdktypeid", sdktypeid);
        params.put("appqid", channelQid);
        params.put("appcqid", cQid);
        params.put("apptypeid", apptypeid);
        // Null or empty config values are sent as "", so every one of these keys is always present
        // in the map.
        params.put("accid", TextUtils.isEmpty(accid) ? "" : accid);
        params.put("muid", TextUtils.isEmpty(muid) ? "" : muid);
        params.put("istourist", TextUtils.isEmpty(tourist) ? "" : tourist);

        params.put("gps", gps);

        params.put("adId", adId);

        // Only appinfo and brand are re-put in encoded form. If encoding throws, the plain values
        // put earlier stay in the map.
        try {
            if (urlEncode) {
                params.put("appinfo", URLEncoder.encode(appInfo, "utf-8"));
                params.put("brand", URLEncoder.encode(brand, "utf-8"));
            }
        } catch (Exception e) {
        }
        return params;
    }


    /**
     * @param context Context
     * @return String
     */
    public static synchronized String getWifiInfo(Context context) {
        String info = "";
        // The context must be non-null here, because getSystemService is called on it before any
        // check.
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (null == wifiMgr) {
            return info;
        }
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int wifiState = wifiMgr.getWifiState();
        // Returns "" unless Wi-Fi is enabled and connection info exists.
        if (null != wifiInfo && WifiManager.WIFI_STATE_ENABLED == wifiState) {
            String wifiMac = NetworkUtils.getWifiMac(context);

            String ssid = wifiInfo.getSSID();
            String bssid = wifiInfo.getBSSID();
            JSONObject obj = new JSONObject();
            try {
                obj.put("mac", wifiMac);
                // Android reports the SSID wrapped in double quotes, so one pair is removed:
                // "\"home\"" becomes "home". A missing SSID is sent as the string "null".
                obj.put("ssid", EnvironmentChecker.isEmpty(ssid) ? "null" : trimSurrounding(ssid, "\""));
                obj.put("bssid", EnvironmentChecker.isEmpty(bssid) ? "null" : bssid);
                info = obj.toString();
            } catch (Exception e) {
            }
        }
        return info;
    }

    /**
     * @param context Context
     * @return String
     */
    public static synchronized String formatAppVersion(Context context) {
        String appVer = DeviceInfo.getAppVersion(context);
        // Each dot becomes "0" and a "0" is put in front. For example, "1.2.3" becomes "0102003".
        return "0" + StringUtils.replace(appVer, ".", "0");
    }

    /**
     * @param target String
     * @param token String
     * @return String
     */
    public static synchronized String trimSurrounding(String target, String token) {
        // Removes at most one token from each end. A null or empty target is returned unchanged.
        if (!TextUtils.isEmpty(target)) {
            if (target.startsWith(token)) {
                // Checking the end after cutting the start means a target that is exactly one
                // token ("\"") becomes "".
                target = target.substring(token.length());
            }
            if (target.endsWith(token)) {
                target = target.substring(0, target.length() - token.length());
            }
        }
        return target;
    }

    /**
     * @param context Context
     * @return String
     */
    public synchronized String getLocationJson(Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("lat", PushInfoHelper.getLocationLat(context));
            object.put("lng", PushInfoHelper.getLocationLng(context));
        } catch (Exception e) {
        }
        // Returns "{}" if both puts fail.
        return object.toString();
    }

    /**
     * @return String
     */
    @Override
    public String getSdkVersion() {
        return "1.0.7";
    }

    /**
     * @return int
     */
    @Override
    public int getSdkVersionCode() {
        return 8;
    }

    /**
     * @return String
     */
    @Override
    public String getAppType() {
        return DeviceInfo.getAppTypeId(PushSdkManager.getInstance().getContext());
    }

    /**
     * @param context Context
     * @return String
     */
    @Override
    public String getExtraInfo(Context context) {
        return "";
    }
}
