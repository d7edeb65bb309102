/*
 * Holds shared constants for the bridge. These are string keys that name fields in data passed
 * between the native side and web pages, plus integer codes and fixed string values. The constants
 * carry no behaviour: callers put or compare them by name, so changing a value changes what the
 * other side must send or expect.
 */
package com.renrefen.megatron.web.bridge;

public interface BridgeKeys {

    /**
     * 返回给h5的sign数据
     */
    String SIGN_KEY = "sign";

    /**
     * 直接粉丝数key
     */
    String FANS_DIRECT_KEY = "fans_direct";

    /**
     * 间接粉丝数key
     */
    String FANS_INDIRECT_KEY = "fans_indirect";

    /**
     * 关联用户ID
     */
    String RELATION_ID_KEY = "relation_id";

    /**
     * 活动ID
     */
    String ACT_ID_KEY = "act_id";

    /**
     * 子活动ID
     */
    String SUB_ACT_ID_KEY = "sub_act_id";

    /**
     * 物料ID
     */
    String MATERIAL_ID_KEY = "material_id";

    /**
     * 类型key
     */
    String TYPE_KEY = "type";

    /**
     * 状态key
     */
    String STATUS_KEY = "status";

    /**
     * 各个接口返回的数据封装的key
     */
    String DATA_KEY = "data";

    /**
     * Positive result codes. Each constant's name repeats its value, so changing one without the
     * other makes the name misleading.
     */
    int CODE_1 = 1;
    int CODE_10 = 10;
    int CODE_11 = 11;
    int CODE_12 = 12;
    int CODE_101 = 101;
    int CODE_201 = 201;
    int CODE_301 = 301;

    /**
     * Error codes are negative, and each name spells the absolute value, so ERROR_CODE_70101 holds
     * -70101. Keep that pairing when adding entries.
     */
    int ERROR_CODE_10000 = -10000;
    int ERROR_CODE_10001 = -10001;
    int ERROR_CODE_10002 = -10002;
    int ERROR_CODE_20000 = -20000;
    int ERROR_CODE_40000 = -40000;
    int ERROR_CODE_40001 = -40001;
    int ERROR_CODE_50000 = -50000;
    int ERROR_CODE_60000 = -60000;
    int ERROR_CODE_70000 = -70000;
    int ERROR_CODE_70101 = -70101;
    int ERROR_CODE_70102 = -70102;
    int ERROR_CODE_70103 = -70103;
    int ERROR_CODE_80001 = -80001;
    int ERROR_CODE_90001 = -90001;
    int ERROR_CODE_100001 = -100001;
    int ERROR_CODE_100002 = -100002;
    int ERROR_CODE_100003 = -100003;
    int ERROR_CODE_100004 = -100004;
    int ERROR_CODE_100005 = -100005;
    int ERROR_CODE_100007 = -100007;
    int ERROR_CODE_100008 = -100008;
    int ERROR_CODE_110000 = -110000;
    int ERROR_CODE_200000 = -200000;
    int ERROR_CODE_300000 = -300000;

    /**
     * More result codes, declared apart from the group above but following the same
     * name-equals-value pattern.
     */
    int CODE_0 = 0;
    int CODE_3 = 3;
    int CODE_4 = 4;

    /**
     * 统计页面ID key
     */
    String STATICS_PAGE_ID_KEY = "statics_page_id";

    /**
     * 状态栏高度
     */
    String HEIGHT_STATUS_BAR_KEY = "height_status_bar";

    /**
     * 导航栏高度
     */
    String HEIGHT_NAV_BAR_KEY = "height_nav_bar";

    /**
     * 刘海高度
     */
    String HEIGHT_NOTCH_KEY = "height_notch";

    /**
     * 主tab高度
     */
    String HEIGHT_MAIN_TAB_KEY = "height_main_tab";

    /**
     * accid key
     */
    String ACCID_KEY = "accid";

    /**
     * mobile key
     */
    String MOBILE_KEY = "mobile";

    /**
     * nick name key
     */
    String NICK_NAME_KEY = "nick_name";

    /**
     * 头像 avatar key
     */
    String AVATAR_URL_KEY = "avatar_url";

    /**
     * fit nick name
     */
    String NICK_NAME_FIT_KEY = "nick_name_fit";

    /**
     * 头像 avatar key
     */
    String AVATAR_URL_FIT_KEY = "avatar_url_fit";

    /**
     * login token key
     */
    String LOGIN_TOKEN_KEY = "login_token";

    /**
     * login type key
     */
    String LOGIN_TYPE_KEY = "login_type";

    /**
     * login type v2 key
     */
    String LOGIN_TYPE_V2_KEY = "login_type_v2";

    /**
     * Fixed values kept as strings rather than ints, for fields exchanged as text. For example,
     * VALUE_ELEVEN is "11", not 11.
     */
    String VALUE_ZERO = "0";
    String VALUE_ONE = "1";
    String VALUE_TWO = "2";
    String VALUE_ELEVEN = "11";
    String VALUE_TWELVE = "12";

    /**
     * Further field keys with no per-key comments. As with the keys above, each string is the
     * exact field name the other side reads.
     */
    String MUID_KEY = "muid";
    String SM_DEVICEID_KEY = "sm_deviceid";
    String BIND_ACCOUNT_WX_KEY = "bind_account_type_wx";
    String BIND_ACCOUNT_PHONE_KEY = "bind_account_type_phone";
    String INVITE_CODE_KEY = "invite_code";
    String USER_REGISTER_TIME_KEY = "user_register_time";
    String BP_KEY = "bp";
}
