/*
 * Gathers device and app parameters for reporting. Each getter reads one value from Build, a
 * system service, package info, preferences or the account manager, and buildParamMap collects
 * them under fixed keys. The app Context is fetched from AppContext on every call, and most
 * getters fall back to an empty string or "none" when it is null or a lookup fails. Two ids, muid
 * and the batch id, are created once and stored in preferences so they survive restarts.
 */
package com.pelraria.business.app.channel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.common.storage.prefs.CacheHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 上报用的设备与应用公共参数
 */
public class DeviceInfo {

    private static final String KEY_MUID = "device_info_muid";
    private static final String KEY_BATCH_ID = "device_info_batch_id";
    private static final String APP_TYPE_ID = "megatron";

    /**
     * Set by AppQidManager.initQid. While it is null, getAppQid asks AppQidManager instead.
     */
    private static String channelQid;

    private DeviceInfo() {
    }

    private static Context context() {
        return AppContext.getContext();
    }

    public static void setChannelQid(String qid) {
        channelQid = qid;
    }

    public static String getAppQid() {
        return channelQid != null ? channelQid : AppQidManager.getQid();
    }

    public static String getAppCqid() {
        return AppQidManager.getCleanQid();
    }

    public static String getAppTypeId() {
        return APP_TYPE_ID;
    }

    public static String getAppVersion() {
        return ChannelInfo.getVersionName(context());
    }

    public static String getAppVersionCode() {
        return String.valueOf(ChannelInfo.getVersionCode(context()));
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * 设备标识：ANDROID_ID，取不到时为本机保存的 muid
     */
    public static String getDeviceId() {
        Context context = context();
        if (context != null) {
            try {
                // ANDROID_ID can be null, empty or fail to read, and each of these cases falls
                // through to the stored muid.
                String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (id != null && !id.isEmpty()) {
                    return id;
                }
            } catch (Exception ignored) {
            }
        }
        return getMuid();
    }

    /**
     * 不读取 IMEI（需要电话权限），为空
     */
    public static String getImei() {
        return "";
    }

    /**
     * 本机首次生成并保存的随机标识
     */
    public static synchronized String getMuid() {
        String muid = CacheHelper.getString(KEY_MUID, "");
        if (muid.isEmpty()) {
            // A random UUID without dashes, 32 hex characters. synchronized so two threads making
            // the first call cannot each create and store a different id.
            muid = UUID.randomUUID().toString().replace("-", "");
            CacheHelper.putString(KEY_MUID, muid);
        }
        return muid;
    }

    /**
     * 安装批次号（首次生成后保持不变）
     */
    public static synchronized String getBatchId() {
        String batchId = CacheHelper.getString(KEY_BATCH_ID, "");
        if (batchId.isEmpty()) {
            // The first call's time in milliseconds becomes the id, and later calls read it back
            // unchanged.
            batchId = String.valueOf(System.currentTimeMillis());
            CacheHelper.putString(KEY_BATCH_ID, batchId);
        }
        return batchId;
    }

    public static String getAccountId() {
        Context context = context();
        if (context == null) {
            return "";
        }
        String accid = AccountManager.getInstance(context).getAccid();
        return accid == null ? "" : accid;
    }

    /**
     * 未登录即游客
     */
    public static boolean isTourist() {
        Context context = context();
        // A null context counts as tourist, and so does being logged in only with the default
        // account.
        return context == null || !AccountManager.getInstance(context).isLoggedInNotDefault();
    }

    /**
     * wifi、mobile 或 none
     */
    public static String getNetworkType() {
        Context context = context();
        if (context == null) {
            return "none";
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            // Any connected network other than Wi-Fi, such as ethernet, is reported as "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "none";
        }
    }

    public static String getScreenResolution() {
        Context context = context();
        if (context == null) {
            return "";
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width and height in pixels joined by "*", for example "1080*2340".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getCountry() {
        // This is an empty string when the default locale has no country.
        return Locale.getDefault().getCountry();
    }

    /**
     * 不做定位，省、市为空
     */
    public static String getProvince() {
        return "";
    }

    public static String getCity() {
        return "";
    }

    /**
     * 系统语言为粤语（香港、澳门中文）时为 1，否则为 0
     */
    public static String getYueyuFlag() {
        Locale locale = Locale.getDefault();
        // True for the "yue" language, or for Chinese with region HK or MO. zh with CN gives "0".
        boolean yue = "yue".equals(locale.getLanguage())
                || ("zh".equals(locale.getLanguage()) && ("HK".equals(locale.getCountry()) || "MO".equals(locale.getCountry())));
        return yue ? "1" : "0";
    }

    /**
     * 公共参数表
     */
    public static Map<String, String> buildParamMap() {
        // A new HashMap on every call, so key order is not fixed. Each getter runs again here, so
        // the first call may create and store the muid. Country, province, city, batch id, IMEI
        // and the yueyu flag are not included.
        Map<String, String> map = new HashMap<>();
        map.put("qid", getAppQid());
        map.put("cqid", getAppCqid());
        map.put("apptypeid", getAppTypeId());
        map.put("ver", getAppVersion());
        map.put("vercode", getAppVersionCode());
        map.put("os", getOsName());
        map.put("osversion", getOsVersion());
        map.put("device", getDeviceModel());
        map.put("devicebrand", getDeviceBrand());
        map.put("deviceid", getDeviceId());
        map.put("muid", getMuid());
        map.put("network", getNetworkType());
        map.put("screen", getScreenResolution());
        map.put("accid", getAccountId());
        // String.valueOf gives "true" or "false".
        map.put("istourist", String.valueOf(isTourist()));
        return map;
    }
}
