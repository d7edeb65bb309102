/*
 * Collects string constants used as storage names, mostly for flags and cached values such as
 * install dates, balances, wallet and calendar reminder state, and share-install data. A few
 * non-key constants sit alongside them: a delay, JavaScript call strings, URL prefix copies and a
 * path list. The values are the actual stored names, so changing one makes anything saved under
 * the old name unreachable. Their mixed spelling and case, as in KEY_GRADE, must be kept exactly.
 */
package com.pelraria.business;

import com.pelraria.lib.common.util.CommonUtils;

public class PrefKeys {

    public static final String INSTALL_DATE_KEY = "key_install_date";

    public static final String SHARE_INSTALL_LOG_UPLOAD_KEY = "share_install_log_upload";
    /**
     * Not a key but an int, 6000, which by its name is a delay in milliseconds, that is six
     * seconds.
     */
    public static final int LOG_DELAY_MS = 6000;
    public static final String CACHE_STEP_RECORD_KEY = "key_cache_step_record";
    public static final String GOLD_DIA_STYLE_KEY = "key_gold_dia_style";
    public static final String BALANCE_MONEY_KEY = "balance_money";
    public static final String BALANCE_COINS_KEY = "balance_coins";
    public static final String GRADE_KEY = "KEY_GRADE";
    public static final String INSTALL_LOG_OAID_EMPTY_KEY = "INSTALL_LOG_OAID_EMPTY";
    public static final String OPEN_LOG_OAID_EMPTY_KEY = "OPEN_LOG_OAID_EMPTY";
    /**
     * The constant name and the stored value differ here, so lookups must use the constant rather
     * than a string guessed from its name.
     */
    public static final String CALLER_SHOW_SET_KEY = "IS_APP_SET_CALLER_SHOW";
    public static final String LAST_LOGIN_DOT_CHECK_KEY = "last_check_login_dot_time";
    public static final String REQUEST_URL_TIME_KEY = "request_url_time";
    public static final String VIRTUAL_MONEY_CACHE_TIME_KEY = "cache_time_virtual_money";
    public static final String VIRTUAL_MONEY_MEMBER_KEY = "virtual_money_member";
    public static final String VIRTUAL_MONEY_VISITOR_KEY = "virtual_money_visitor";
    public static final String WALLET_VISITOR_KEY = "wallet_visitor_user";
    public static final String WALLET_MEMBER_KEY = "wallet_member_user";
    /**
     * These four are javascript: URLs that call a named function in a loaded page, not storage
     * keys. The page has to define that function for the call to do anything.
     */
    public static final String JS_RELOAD_DATA = "javascript:reloadData()";
    public static final String JS_VIEW_APPEAR = "javascript:viewDidAppear()";
    public static final String JS_VIEW_DISAPPEAR = "javascript:viewDidDisAppear()";
    public static final String JS_WEB_REFRESH_OVER = "javascript:webRefreshOver()";
    public static final String SRC_QID_KEY = "srcqid";
    public static final String SRC_PLAT_KEY = "srcplat";
    /**
     * These are not final: they are copied from CommonUtils when PrefKeys is initialised and can
     * be reassigned at runtime, after which they no longer follow CommonUtils.
     */
    public static String defaultText = CommonUtils.HTTP_PREFIX;
    public static String defaultTextB = CommonUtils.HTTPS_PREFIX;
    public static String defaultTextC = CommonUtils.FILE_PREFIX;
    public static final String ZDD_IME_KEY = "zdd_ime";
    public static final String ZDD_ANDROID_ID_KEY = "zdd_android_id";
    public static final String ZDD_DEVICE_UID_KEY = "zdd_device_uid";
    public static final String APP_INSTALL_FROM_ZDD_KEY = "key_app_install_from_zdd";
    public static final String APP_QID_KEY = "key_app_qid";
    public static final String APP_CLEAN_QID_KEY = "key_app_clean_qid";
    public static final String JUDGED_VISITOR_KEY = "key_is_judged_visitor";

    //清理网页缓存开关
    public static final String CLEAR_WEBVIEW_CACHE_KEY = "key_clear_webview_cache_swtich_by_setting";

    // 是否显示了声音提醒弹窗
    public static final String DOUYIN_VOICE_NOTIFY_KEY = "douyin_video_show_voice_notify";

    // 是否显示了滑动提示引导弹窗
    public static final String DOUYIN_SLIDE_GUIDE_KEY = "douyin_video_show_slide_guide";

    //日历提醒任务SharedPreferences.key
    public static final String CALENDAR_REMINDER_KEY = "key_calendar_reminder";

    //是否开启日历提醒主开关
    public static final String CALENDAR_REMINDER_OPEN_KEY = "is_open_calendar_reminder";

    //日历提醒任务日期重置标记日期
    public static final String CALENDAR_REMINDER_RESET_DATE_KEY = "calendar_reminder_reset_date";

    //最近设置过的日历列表
    public static final String LAST_CALENDAR_LIST_KEY = "last_set_calendar_list";

    //日历提醒弹框展示日期
    public static final String CALENDAR_DIALOG_SHOW_DATE_KEY = "key_calendar_reminder_dialog_show_date";

    //隐私政策弹窗标识
    public static final String BDD_PRIVACY_POLICY_KEY = "key_show_bdd_privacy_policy";

    //首次打开app标记
    public static final String APP_FIRST_OPEN_KEY = "is_app_first_open";

    //分享安装invite_code标记
    public static final String SHARE_INSTALL_INVITE_CODE_KEY = "share_install_invite_code";

    public static final String SHARE_INSTALL_FROM_KEY = "share_install_from";

    public static final String SHARE_INSTALL_BATCH_ID_KEY = "share_install_batchid";

    public static final String SHARE_INSTALL_ONLY_MARK_KEY = "share_install_only_mark";

    public static final String INSTALL_CUSTOMER_DATA_KEY = "install_customer_data";

    /**
     * A zero-length array. The field is not final, so the reference can be replaced, but the
     * shared empty array itself can hold no elements.
     */
    public static String[] emptyStrings = new String[]{};

    // 需要追加设备参数的H5地址 (UrlHelper: the game page)
    public static final String[] DEVICE_PARAMS_URL = new String[]{"/ringtones/tiger"};

}
