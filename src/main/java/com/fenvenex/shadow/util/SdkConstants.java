package com.fenvenex.shadow.util;

/**
 * Names of stored settings and fixed SDK values. The *_URL constants hold the storage key under
 * which each URL is kept, not the URL itself.
 */
public class SdkConstants {

    /**
     * Sent as the "adsdkver" field of DeviceInfo.getDeviceInfoMap.
     */
    public static final String SDK_VERSION = "1.0.603";

    // location info url
    public static final String LOCATION_INFO_URL = "SP_LINK_LOCATION_INFO_URL";
    // ext info url
    public static final String EXT_INFO_URL = "SP_LINK_EXT_INFO_URL";
    // history location info url
    public static final String HISTORY_LOCATION_INFO_URL = "SP_LINK_HISTORY_LOCATION_INFO_URL";
    // sdk云控 url
    public static final String CLOUD_CTRL_URL = "SP_LINK_CLOUD_CTRL_URL";

    // sdk dsp 请求的url
    public static final String DSP_REQUEST_URL = "SP_LINK_DSP_REQUEST_URL";
    // sdk union 请求的url
    public static final String UNION_REQUEST_URL = "SP_LINK_UNION_REQUEST_URL";
    // sdk 上报 url
    public static final String SDK_REQUEST_REPORT_URL = "SP_LINK_SDK_REQUEST_REPORT_URL";
    // sdk 返回 url
    public static final String SDK_RETURN_REPORT_URL = "SP_LINK_SDK_RETURN_REPORT_URL";
    // sdk 展示 url
    public static final String SDK_SHOW_REPORT_URL = "SP_LINK_SDK_SHOW_REPORT_URL";
    // sdk 点击 url
    public static final String SDK_CLICK_REPORT_URL = "SP_LINK_SDK_CLICK_REPORT_URL";
    // sdk 通用 url
    public static final String SDK_COMMON_REPORT_URL = "SP_LINK_SDK_COMMON_REPORT_URL";

    // sdk Hbase上报 url
    public static final String HBASE_LINK_URL = "SP_LINK_HBASE_LINK_URL";

    // vta 信息
    public static final String VTA_INFO_URL = "SP_LINK_VTA_INFO_URL";
    //app list url
    public static final String APP_LIST_URL = "SP_LINK_APP_LIST_URL";
    /**
     * Always used together with AD_CONFIG_ERROR_MESSAGE. Change both together.
     */
    public static final int AD_CONFIG_ERROR_CODE = 90001;
    public static final String AD_CONFIG_ERROR_MESSAGE = "广告位配置错误";

    // debug 模式
    public static final boolean DEBUG = false;
    /**
     * Fixed key strings. Changing either one stops previously stored data from being found under
     * the old key.
     */
    public static final String STORAGE_KEY_1 = "rOSwHu";
    public static final String STORAGE_KEY_2 = "RQXGIr";

    //android id key
    public static final String ANDROID_ID_KEY = "xm_androidId";
    //user Agent key
    public static final String USER_AGENT_KEY = "xm_userAgent";
    // imei key
    public static final String IMEI_KEY = "xm_imei";
    // 安装时间 key
    public static final String INSTALL_TIME_KEY = "xn_installTime";
    // lat key
    public static final String LAT_KEY = "xm_lat";
    // lng key
    public static final String LNG_KEY = "xm_lng";
    // lbs time key
    public static final String LBS_TIME_KEY = "xm_lbsTime";
    //vta qid key
    public static final String VTA_QID_KEY = "xm_vta_qid";
    //vta plat key
    public static final String VTA_PLAT_KEY = "xm_vta_plat";
    // location country kay
    public static final String LOCATION_COUNTRY_KEY = "xm_location_country";
    // location province kay
    public static final String LOCATION_PROVINCE_KEY = "xm_location_province";
    // location city kay
    public static final String LOCATION_CITY_KEY = "xm_location_city";
    // location position kay
    public static final String LOCATION_POSITION_KEY = "xm_location_position";
    // location country name kay
    public static final String LOCATION_COUNTRY_NAME_KEY = "xm_location_country_name";
    // location province name kay
    public static final String LOCATION_PROVINCE_NAME_KEY = "xm_location_province_name";
    // location city name kay
    public static final String LOCATION_CITY_NAME_KEY = "xm_location_city_name";
    // location position name kay
    public static final String LOCATION_POSITION_NAME_KEY = "xm_location_position_name";
    // location time kay
    public static final String LOCATION_TIME_KEY = "xm_location_time";
    // history location time key
    public static final String HISTORY_LOCATION_TIME_KEY = "xm_history_location_time";

    /**
     * Like the other *_KEY values, these are literal storage keys. Renaming one leaves existing
     * saved values unreachable.
     */
    public static final String HIS_PID_C_KEY = "xm_hispidc";
    public static final String HIS_PID_KEY = "xm_hispid";
    public static final String HIS_CID_KEY = "xm_hiscid";
    public static final String HIS_CID_C_KEY = "xm_hiscidc";
}
