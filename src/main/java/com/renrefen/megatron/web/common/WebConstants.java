/*
 * Holds shared constants for the web layer as implicitly public static final interface fields.
 * String constants, mostly holding their own snake_case names, cover a signature, fan counts and
 * ids, screen-area heights, account and login fields, and device and binding values. Integer
 * constants are business result codes grouped by range, from small positive codes to negative ones
 * reaching -300000.
 */
package com.renrefen.megatron.web.common;

public interface WebConstants {

    /**
     * Each string value here matches its constant's name in lower case, for example FANS_DIRECT is
     * "fans_direct".
     */
    String SIGN = "sign";
    String FANS_DIRECT = "fans_direct";                     // 直接粉丝数量
    String FANS_INDIRECT = "fans_indirect";                 // 间接粉丝数量
    String RELATION_ID = "relation_id";                     // 粉丝默认关系link主键id
    String ACT_ID = "act_id";                               // 粉丝默认活动主键id
    String SUB_ACT_ID = "sub_act_id";                       // 粉丝默认分活动主键id
    String MATERIAL_ID = "material_id";
    String TYPE = "type";                                   // 类型
    String STATUS = "status";
    String DATA = "data";

    /**
     * 业务返回码
     */

    // 操作成功
    int CODE_1 = 1;

    // 十分钟内重复提交
    int CODE_10 = 10;

    // 非法请求
    int CODE_11 = 11;

    // 传参错误
    int CODE_12 = 12;

    //重新启动应用
    int CODE_101 = 101;

    //展示升级内容
    int CODE_201 = 201;

    // 意见回执信息
    int CODE_301 = 301;

    // 负数则为错误
    // 非法请求
    int CODE_NEG_10000 = -10000;

    // token过期
    int CODE_NEG_10001 = -10001;

    // 用户未登录
    int CODE_NEG_10002 = -10002;

    // 未知错误，默认使用
    int CODE_NEG_20000 = -20000;

    // 没有修改权限
    int CODE_NEG_40000 = -40000;

    // 参数错误，参数异常
    int CODE_NEG_40001 = -40001;


	//无网络
	int CODE_NEG_50000 = -50000;
	//初始化失败
	int CODE_NEG_60000 = -60000;
	//加载H5页面失败
	int CODE_NEG_70000 = -70000;

    /**
     * A string key declared among the integer error codes, and unlike them it is not a result
     * code.
     */
    String STATICS_PAGE_ID = "statics_page_id";                     // h5页面统计使用的页面id

	//加载静态资源失败
	int CODE_NEG_70101 = -70101;
	//加载静态资源超时
	int CODE_NEG_70102 = -70102;
	//渲染信息流页面失败
	int CODE_NEG_70103 = -70103;


	//获取图片失败
	int CODE_NEG_80001 = -80001;


	//SDK错误
	int CODE_NEG_90001 = -90001;
	//视频加载失败
	int CODE_NEG_100001 = -100001;
	//视频播放失败
	int CODE_NEG_100002 = -100002;
	//未初始化渠道
	int CODE_NEG_100003 = -100003;
	//未点击阅读，不得上报阅读行为
	int CODE_NEG_100004 = -100004;
	//抖音视频引导Toast不允许上报
	int CODE_NEG_100005 = -100005;
	//点击的抖音视频无法解析跳转链接
	int CODE_NEG_100007 = -100007;
	//签名失败
	int CODE_NEG_100008 = -100008;

	//其他错误
	int CODE_NEG_110000 = -110000;
	//其他错误
	int CODE_NEG_200000 = -200000;
	//其他错误
	int CODE_NEG_300000 = -300000;

    /**
     * The four height keys name the status bar, navigation bar, notch and main tab areas. They are
     * kept apart from the account and login keys that follow.
     */
    String HEIGHT_STATUS_BAR = "height_status_bar";
    String HEIGHT_NAV_BAR = "height_nav_bar";
    String HEIGHT_NOTCH = "height_notch";
    String HEIGHT_MAIN_TAB = "height_main_tab";

    /**
     * Account, profile and login keys. The _FIT and _V2 variants are separate strings, so each is
     * looked up on its own.
     */
    String ACCID = "accid";
    String MOBILE = "mobile";
    String NICK_NAME = "nick_name";
    String AVATAR_URL = "avatar_url";
    String NICK_NAME_FIT = "nick_name_fit";
    String AVATAR_URL_FIT = "avatar_url_fit";
    String LOGIN_TOKEN = "login_token";
    String LOGIN_TYPE = "login_type";
    String LOGIN_TYPE_V2 = "login_type_v2";

    /**
     * These are digit strings, not ints. VALUE_1 is equal to "1" but is never equal to the int
     * CODE_1 without a conversion.
     */
    String VALUE_0 = "0";
    String VALUE_1 = "1";
    String VALUE_2 = "2";
    String VALUE_11 = "11";
    String VALUE_12 = "12";

    /**
     * Device-id, account-binding, invite-code and registration-time keys, all plain lowercase
     * strings.
     */
    String MUID = "muid";
    String SM_DEVICEID = "sm_deviceid";
    String BIND_ACCOUNT_TYPE_WX = "bind_account_type_wx";
    String BIND_ACCOUNT_TYPE_PHONE = "bind_account_type_phone";
    String INVITE_CODE = "invite_code";             // 邀请码
    String USER_REGISTER_TIME = "user_register_time";       // 用户注册时间

    String BP = "bp";


}
