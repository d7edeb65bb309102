/*
 * Keeps the push SDK's persisted settings as strings in one preference file named by SP_NAME,
 * reading and writing through the inherited PreferenceStore helpers. Every key is a constant that
 * starts with PREFIX. saveSetting, getSetting, getSettingOrDefault and hasSetting are the only
 * path to that file, and the feature getters and setters below sit on top of them. Boolean flags
 * are stored as "1" or "0" and read with "1" as the default, so a missing key or a null context
 * counts as on. The synchronized static methods all lock on the class, so they run one at a time
 * against each other.
 */
package com.my.sdk.stpush.common.util;

import android.content.Context;

import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.core_framework.util.text.StringUtils;
import com.my.sdk.core_framework.log.LogUtils;

/**
 * KV存储
 */
public class KeyValueStore extends com.my.sdk.core_framework.util.PreferenceStore {


    // app版本号
    public static final String APP_VERSION_CODE = "com_my_sdk_stpush_sdk_app_version_code";
    // 上传应用列表时间
    public static final String LAST_UPLOAD_APPLIST_TIME = "com_my_sdk_stpush_last_upload_applist_time";

    // 前缀
    public static final String PREFIX = "com_my_sdk_stpush_";
    /**
     * The preference file name; every key below is stored in this one file.
     */
    public static final String SP_NAME = PREFIX + "sp_app_setting";

    // app信息
    public static final String APP_QID = PREFIX + "sdk_app_qid";
    public static final String IMEI = PREFIX + "sdk_imei";
    public static final String DEVICE_ID = PREFIX + "sdk_device_id";
    public static final String INSTALL_TIME = PREFIX + "install_time";
    public static final String APP_QID_ORIGIN = PREFIX + "app_qid_origin";

    public static final String LOCATION_PROVINCE = PREFIX + "location_position_province";
    public static final String LOCATION_CITY = PREFIX + "location_position_city";
    public static final String LOCATION_COUNTRY = PREFIX + "location_position_country";
    public static final String LOCATION_LAT = PREFIX + "location_position_lat";
    public static final String LOCATION_LNG = PREFIX + "location_position_lng";


    // 上次app list采集时间
    public static final String TIME_APP_INFO_LIST = PREFIX + "time_app_info_list";
    // app list 缓存
    public static final String APP_INFO_LIST = PREFIX + "app_info_list";
    // app list json 缓存
    public static final String APP_INFO_LIST_JSON = PREFIX + "app_info_list_json";

    // 上次更新服务端网址时间
    public static final String TIME_URL = PREFIX + "time_url_time";
    // 真实的网址
    public static final String TIME_URL_REAL = PREFIX + "time_url_time_real";
    // 上次定位gps时间
    public static final String TIME_LAST_GPS = PREFIX + "time_last_gps";

    // 广告id
    public static final String AD_ID = PREFIX + "ad_id";

    // cid
    public static final String CID = PREFIX + "cid";

    /**
     * 缓存的app key
     */
    public static final String CACHED_APP_KEY = PREFIX + "cached_app_key";

    /**
     * 1: 推送总开关开, 0：推送总开关关闭
     */
    public static final String PUSH_SWITCH_ON = PREFIX + "push_switch_on";

    /**
     * 1: 透传消息,唤起应用, 0：不唤起.
     */
    public static final String NEED_WAKE_UP_APP = PREFIX + "need_wake_up_app";

    /**
     * stp_upisn 自定义服务名称
     */
    public static final String UPISN = PREFIX + "stp_upisn";

    /**
     * 推送开关.
     */
    public static final String PUSH_SWITCH = PREFIX + "push_switch";
    /**
     * 第三方推送token.
     */
    public static final String PUSH_THIRD_TOKEN = PREFIX + "push_third_token";

    /**
     * Returns the result of the inherited putString for SP_NAME; the value is stored exactly as
     * given, with no check for empty strings.
     */
    public synchronized static boolean saveSetting(Context context,
                                                   String key,
                                                   String value) {

        return putString(context, SP_NAME, key, value);
    }

    public synchronized static String getSetting(Context context,
                                                 String key) {

        // A missing key reads as the empty string, so callers cannot tell an unset key from one
        // saved as "".
        return getSettingOrDefault(context, key, "");
    }

    public synchronized static String getSettingOrDefault(Context context,
                                                          String key,
                                                          String defValue) {

        return getString(context, SP_NAME, key, defValue);
    }

    public synchronized static boolean hasSetting(Context context, String key) {

        return contains(context, SP_NAME, key);
    }

    public synchronized static boolean isPushSwitchOn(Context context) {

        if (ObjectUtils.isEmpty(context)) {
            // Without a context the switch reads as on, which matches the "1" default used when
            // the key was never saved.
            return true;
        }

        String pushSwitchOn = getSettingOrDefault(context, PUSH_SWITCH_ON, "1");
        // Only the exact string "1" means on; "0", "true" or any other saved text reads as off.
        return StringUtils.equals(pushSwitchOn, "1");
    }

    public synchronized static void setPushSwitchOn(Context context, String pushSwitchOn) {

        // If the context is empty, or trimToEmptyNull is true for pushSwitchOn, the stored value
        // is left unchanged rather than overwritten.
        if (ObjectUtils.isEmpty(context) || ObjectUtils.trimToEmptyNull(pushSwitchOn)) {
            return;
        }

        saveSetting(context, PUSH_SWITCH_ON, pushSwitchOn);
    }


    /**
     * 缓存stp_upisn自定义服务名称
     * */
    public static void setUpisn(Context context,String upisn){

        if (ObjectUtils.isEmpty(context)){
            return;
        }

        saveSetting(context,UPISN,upisn);
    }

    /**
     * 获取stp_upisn自定义服务名称,需要存在才使用
     * */
    public static String getUpisn(Context context){

        if (ObjectUtils.isEmpty(context)){
            return "";
        }

        String upisn = getSetting(context,UPISN);
        // The saved name is returned only while ServiceChecker can load that class and find it
        // declared as a service, so a name that no longer matches reads as "".
        boolean serviceDeclared = ServiceChecker.isServiceDeclared(context, upisn);
        return serviceDeclared?upisn:"";
    }

    /**
     * 缓存第三方推送token.
     * */
    public static void setPushThirdToken(Context context,String thirdToken){

        if (ObjectUtils.isEmpty(context)){
            return;
        }

        saveSetting(context,PUSH_THIRD_TOKEN,thirdToken);
    }

    /**
     * 获取第三方推送token
     * */
    public static String getPushThirdToken(Context context){

        if (ObjectUtils.isEmpty(context)){
            return "";
        }

        return getSetting(context,PUSH_THIRD_TOKEN);
    }

    /**
     * 判断是否需要唤起应用
     * */
    public synchronized static boolean isNeedWakeUpApp(Context context){

        if (ObjectUtils.isEmpty(context)){
            return true;
        }

        String needWakeUpApp = getSettingOrDefault(context, NEED_WAKE_UP_APP, "1");
        // Logs the raw stored value at error level on every call.
        LogUtils.e("STLOG isNeedWakeUpApp " + needWakeUpApp);
        return StringUtils.equals(needWakeUpApp, "1");
    }

    /**
     * 配置唤起应用开关
     * */
    public synchronized static void setNeedWakeUpApp(Context context,boolean needWakeUpApp){
        if (ObjectUtils.isEmpty(context)){
            return;
        }
        // Written as "1" or "0" so that the string comparison in isNeedWakeUpApp reads it back;
        // true stores "1".
        saveSetting(context,NEED_WAKE_UP_APP,needWakeUpApp?"1":"0");
    }
}
