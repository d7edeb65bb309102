/*
 * Holds the endpoint addresses the app calls, as public static final strings grouped by service:
 * coin and task APIs, login and account calls, invitation, ad and config endpoints, log reporting,
 * H5 pages and ringtone media queries. Most are fixed literals, and ERROR_PAGE_URL points at a
 * local asset file. Some are built by appending a path to a base host from UrlConfig, so their
 * value depends on what UrlConfig holds when this class is initialised. Only the H5 page constants
 * go through web(), which can move them to another backend host through a system property. Every
 * value is computed once, during class initialisation, and does not change afterwards.
 */
package com.pelraria.business;

import com.pelraria.business.app.server.UrlConfig;

/**
 * 接口地址链接
 */
public class ApiUrls {

    /**
     * H5 页面地址：系统属性 megatron.backend（如 http://127.0.0.1:8080）设置时换成它的协议和主机，路径不变
     */
    private static String web(String url) {
        String backend = System.getProperty("megatron.backend");
        // A null or empty property leaves the address exactly as given, so in a normal run every
        // H5 constant keeps its h5.example host. Any non-empty value, even one without a scheme,
        // is used as the new prefix without being checked.
        if (backend == null || backend.isEmpty()) {
            // The same string passed in is returned, with no change to scheme, host or path.
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return (backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend) + url.substring(pathStart);
    }

    /**
     * 获取金币-首页
     */
    public static final String COIN_INDEX_URL = "https://api.example/time-coin/index";

    /**
     * 修改金币-状态
     */
    public static final String COIN_UPDATE_URL = "https://api.example/time-coin/update";

    /**
     * 结算金币
     */
    public static final String COIN_SETTLEMENT_URL = "https://api.example/time-coin/settlement";

    /**
     * 结算金币-双倍
     */
    public static final String COIN_SETTLEMENT_DOUBLE_URL = "https://api.example/time-coin/settlement-double";


    /**
     * 加载错误提示页面
     */
    public static final String ERROR_PAGE_URL = "file:///android_asset/error.html";

    /**
     * 微信获取access_token
     */
    public static final String WEIXIN_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

    /**
     * 获取用户数据
     */
    public static final String USER_DATA_QUERY_URL = "https://data.example/querydata/query/getUserData";

    /**
     * 其他登录
     */
    public static final String OTHER_LOGIN_URL = "https://user.example/lzlsmould_ucenter/login/otherLogin";

    /**
     * 一键登录
     */
    public static final String ONE_CLICK_LOGIN_URL = "https://user.example/lzlsmould_ucenter/login/oneClickLogin";

    /**
     * 手机登录
     */
    public static final String MOBILE_LOGIN_URL = "https://user.example/lzlsmould_ucenter/login/mobileLogin";

    /**
     * 获取验证码
     */
    public static final String VERIFICATION_CODE_URL = "https://user.example/lzlsmould_ucenter/login/verificationCode";

    /**
     * 设备登录
     */
    public static final String DEVICE_LOGIN_URL = "https://user.example/lzlsmould_ucenter/login/deviceLogin";

    /**
     * 删除设备
     */
    public static final String DEL_DEVICE_URL = "https://user.example/lzlsmould_ucenter/login/delDevice";

    /**
     * 获取用户信息
     */
    public static final String USER_INFO_URL = "https://user.example/lzlsmould_ucenter/login/getUserInfo";

    /**
     * 退出登录
     */
    public static final String LOGOUT_URL = "https://user.example/lzlsmould_ucenter/login/exit";

    /**
     * 查询红包
     */
    public static final String BONUS_SELECT_URL = "https://user.example/lzlsmould_ucenter/bonus/selectBouns";

    /**
     * 绑定手机
     */
    public static final String BINDING_MOBILE_URL = "https://user.example/lzlsmould_ucenter/login/bindingMobile";

    /**
     * 绑定其他
     */
    public static final String BIND_OTHER_URL = "https://user.example/lzlsmould_ucenter/login/bindOther";

    /**
     * 解绑其他
     */
    public static final String UNTIE_OTHER_URL = "https://user.example/lzlsmould_ucenter/login/untiedOther";

    /**
     * 查询邀请关系
     */
    public static final String QUERY_INVITATION_URL = "https://invite.example/rebatencenterinvite/public/queryInvitationRelationship";

    /**
     * 添加邀请关系
     */
    public static final String ADD_INVITATION_URL = "https://invite.example/rebatencenterinvite/public/addInvitationRelationship";


    /**
     * 获取广告位
     */
    public static final String AD_SITE_URL = "https://api.example/config/get-ad-site";

    /**
     * 微信获取userinfo
     */
    public static final String WEIXIN_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    /**
     * 任务列表
     */
    public static final String TASK_LIST_URL = "https://api.example/get-task/list";

    /**
     * 获取通知
     */
    public static final String NOTIFICATION_URL = "https://api.example/config/notification";


    /**
     * 任务完成
     */
    public static final String TASK_FINISH_URL = "https://api.example/get-task/task-finish";

    /**
     * 待领取金币
     */
    public static final String UNCLAIMED_COIN_URL = "https://api.example/wallet/unclaimed-coin";

    /**
     * 红点上报-签到
     */
    public static final String ACHIEVEMENT_DOT_SIGN_URL = "https://api.example/get-task/achievement-dot-sign";

    /**
     * 红点上报-成就
     */
    public static final String ACHIEVEMENT_DOT_URL = "https://api.example/get-task/achievement-dot";

    /**
     * 记录视频时长
     */
    public static final String UPDATE_VIDEO_TIME_URL = "https://api.example/get-task/update-video-time";

    /**
     * 获取日历配置
     */
    public static final String CALENDAR_CONFIG_URL = "https://api.example/config/get-calendar-config";

    /**
     * 检查更新
     */
    public static final String NEW_VERSION_URL = "https://api.example/config/new-version";

    /**
     * 获取地理位置
     */
    public static final String POS_URL = UrlConfig.locationUrl + "/pubTool/getPos";

    /**
     * 实名认证
     */
    public static final String BIND_IDENTITY_URL = UrlConfig.antiIndulgenceUrl + "/anti_indulgence/bind_identity";

    /**
     * 阶梯福利
     */
    public static final String STAGE_LIST_URL = "https://api.example".concat("/get-task/stage-list");

    // ********************** 日志 **********************
    /**
     * 行为上报
     */
    public static final String ACTIVITY_LOG_URL = UrlConfig.activityLogUrl + "/apppubliclogs_act/activity2";

    /**
     * 按鈕上报
     */
    public static final String BUTTON_LOG_URL = UrlConfig.bddButtonsUrl + "/apppubliclogs/button";

    /**
     * 刷量上报
     */
    public static final String SPAM_USER_LOG_URL = UrlConfig.bddBrushUrl + "/apppubliclogs/spamuserlog";

    /**
     * 应用列表上报
     */
    public static final String APP_LIST_LOG_URL = UrlConfig.bddAppListUrl + "/apppubliclogs/applist";

    /**
     * 定时应用列表上报
     */
    public static final String APP_LIST_TIMING_LOG_URL = UrlConfig.bddAppListUrl + "/apppubliclogs/applisttiming";

    /**
     * 安装上报
     */
    public static final String INSTALL_LOG_URL = UrlConfig.bddInstallUrl + "/apppubliclogs/install";

    /**
     * 分享安装
     */
    public static final String SHARE_INSTALL_LOG_URL = UrlConfig.bddInstallUrl + "/apppubliclogs/shareinstall";

    /**
     * 开机上报
     */
    public static final String OPEN_LOG_URL = UrlConfig.bddOnlineUrl + "/apppubliclogs/open";

    /**
     * 视频上报
     */
    public static final String VIDEO_LOG_URL = UrlConfig.xiaoshipinDetailListUrl + "/generalvideo/video.gp";

    /**
     * 短视频信息流上报
     */
    public static final String FLOW_VIDEO_LOG_URL = UrlConfig.xiaoshipinStreamListUrl + "/generalflowvideo/video.gp";

    /**
     * 小视频-展示
     */
    public static final String SCREEN_SHOW_LOG_URL = UrlConfig.xiaoshipinIntoScreenUrl + "/EnterScreen/svdshow";

    /**
     * 抖音数据上报
     */
    public static final String DY_DATA_LOG_URL = UrlConfig.xiaoshipinLogUrl + "/NewsLog/dydata";

    /**
     * 小视频-点赞
     */
    public static final String PRAISE_LOG_URL = UrlConfig.xiaoshipinLogUrl + "/NewsLog/svdpraise";

    /**
     * 小视频-取消点赞
     */
    public static final String CANCEL_LOG_URL = UrlConfig.xiaoshipinLogUrl + "/NewsLog/svdcancel";

    /**
     * 推送push
     */
    public static final String PUSH_LOG_URL = UrlConfig.pushLogUrl + "/apppubliclogs/push";

    /**
     * 获取推送标签
     */
    public static final String PUSH_TAGS_URL = UrlConfig.pushTagsUrl + "/mpsport/config/getPushTags";

    // ********************** H5 **********************
    /**
     * 任务中心
     */
    public static final String TASK_CENTER_URL = web("https://h5.example/ringtones/taskcenter".concat("/index.html"));

    /**
     * 勋章
     */
    public static final String MEDAL_URL = web("https://h5.example/ringtones/medal".concat("/index.html"));

    /**
     * 钱包
     */
    public static final String WALLET_URL = web("https://h5.example/ringtones/wallet".concat("/index.html"));

    /**
     * 金币明细
     */
    public static final String COIN_DETAIL_URL = web("https://h5.example/ringtones/wallet".concat("/coinDetail.html"));

    /**
     * 老虎机
     */
    public static final String TIGER_URL = web("https://h5.example/ringtones/tiger".concat("/index.html"));

    /**
     * 红包
     */
    public static final String RED_BAG_URL = web("https://h5.example/ringtones/redbag".concat("/index.html"));

    /**
     * 用户协议
     */
    public static final String SERVICE_URL = web("https://h5.example/ringtones/web".concat("/service.html"));

    /**
     * 隐私政策
     */
    public static final String POLICY_URL = web("https://h5.example/ringtones/web".concat("/policy.html"));

    /**
     * web index
     */
    public static final String WEB_INDEX_URL = web("https://h5.example/ringtones/web".concat("/index.html"));

    /**
     * 问题
     */
    public static final String WEB_QUESTION_URL = web("https://h5.example/ringtones/web".concat("/question.html"));

    /**
     * 邀请好友
     */
    public static final String INVITE_URL = web("https://h5.example/ringtones/invite".concat("/index.html"));

    // ********************** 铃声 **********************
    /**
     * 铃声库
     */
    public static final String RING_COLS_URL = "https://media.example".concat("/lzringtone/ringtone/query/qcols");

    /**
     * 铃声列表
     */
    public static final String RING_QUERY_URL = "https://media.example".concat("/lzringtone/ringtone/query/qrings");

    /**
     * 铃声搜索
     */
    public static final String RING_SEARCH_URL = "https://media.example".concat("/lzringtone/ringtone/search/sringsbyskw");

    /**
     * 视频赞列表
     */
    public static final String VIDEO_ZAN_LIST_URL = "https://media.example".concat("/lzringtone/video/query/zanList");

    /**
     * 铃声赞列表
     */
    public static final String RING_ZAN_LIST_URL = "https://media.example".concat("/lzringtone/ringtone/query/zanList");

    /**
     * 铃声点赞
     */
    public static final String RING_ADD_LIKE_URL = "https://media.example".concat("/lzringtone/ringtone/addLike");

    /**
     * 铃声取消点赞
     */
    public static final String RING_CANCEL_LIKE_URL = "https://media.example".concat("/lzringtone/ringtone/cancelLike");

    /**
     * 视频铃声库
     */
    public static final String VIDEO_COLS_URL = "https://media.example".concat("/lzringtone/video/query/qcols");

    /**
     * 视频铃声列表
     */
    public static final String VIDEO_RINGS_URL = "https://media.example".concat("/lzringtone/video/query/qvideorings");

    /**
     * 视频铃声点赞
     */
    public static final String VIDEO_ADD_LIKE_URL = "https://media.example".concat("/lzringtone/video/addLike");

    /**
     * 视频铃声取消点赞
     */
    public static final String VIDEO_CANCEL_LIKE_URL = "https://media.example".concat("/lzringtone/video/cancelLike");

    /**
     * 铃声搜索关键字
     */
    public static final String RING_KEYWORD_URL = "https://media.example".concat("/lzringtone/ringtone/query/qskw");

    /**
     * 手机号段
     */
    public static final String SEGMENT_URL = "https://api.example".concat("/mobile/segment");

    /**
     * 红包状态
     */
    public static final String REDPACK_STATUS_URL = "https://api.example".concat("/redpack/status");

    /**
     * 屏幕展示统计
     */
    public static final String SCREEN_SHOW_STAT_URL = "https://logs.example".concat("/gamefunction_logs/ring/screenshow");

    /**
     * 通用操作统计
     */
    public static final String OPERATE_STAT_URL = "https://logs.example".concat("/gamefunction_logs/ring/operate");

    /**
     * 领取成就奖励
     */
    public static final String ACHIEVEMENT_RECEIVE_URL = "https://api.example".concat("/get-task/achievement-receive");

    /**
     * 获取配置
     */
    public static final String SETTING_CONFIG_URL = "https://api.example".concat("/config/setting-config");

    /**
     * 视频计数
     */
    public static final String COUNT_VIDEO_URL = "https://api.example".concat("/bliss/count-video");

    /**
     * 轮播图
     */
    public static final String BANNER_URL = "https://api.example".concat("/config/banner");

    /**
     * 轮播图点击统计
     */
    public static final String CLICK_BANNER_URL = "https://api.example".concat("/config/click-banner");

    /**
     * 开屏广告配置地址
     */
    public static final String OPEN_AD_CONFIG_URL = "https://api.example".concat("/config/open-ad-config");

    /**
     * 广告配置地址
     */
    public static final String AD_CONFIG_URL = "https://api.example".concat("/config/get-ad-config");

}
