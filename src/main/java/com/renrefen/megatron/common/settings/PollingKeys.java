package com.renrefen.megatron.common.settings;

/**
 * 轮询开关
 */
public class PollingKeys {

    /**
     * 所有轮询配置key前缀
     */
    private static final String POLLING_PREFIX = "polling_";

    /**
     * 所有轮询配置项
     */
    public static final String POLLING_ALL = POLLING_PREFIX + "all";

    /**
     * 验证码使用开关
     */
    public static final String POLLING_VERIFY_CODE_ONOFF = POLLING_PREFIX + "verify_code_onff";

    /**
     * 小视频开关
     */
    public static final String POLLING_XIAOSHIPING_ONOFF = POLLING_PREFIX + "xiaoshiping_onff";

    /**
     * 分享与安装跟踪
     */
    public static final String POLLING_YZ_SHARE_INSTALL = POLLING_PREFIX + "yz_share_install";

    /**
     * 奖励弹窗再领取按钮的背景色
     */
    public static final String POLLING_REWARD_DIALOG_DOUBLE_BG_COLOR = POLLING_PREFIX + "reward_dialog_double_bg_color";

    /**
     * 奖励弹窗再领取按钮的字体颜色
     */
    public static final String POLLING_REWARD_DIALOG_DOUBLE_FONT_COLOR = POLLING_PREFIX + "reward_dialog_double_font_color";

    /**
     * 步数通知信息
     */
    public static final String POLLING_STEP_COUNT_NOTITY_INFO = POLLING_PREFIX + "step_count_notity_info";

    /**
     * 奖励弹窗查看详情按钮的字体颜色
     */
    public static final String POLLING_REWARD_DIALOG_DETAIL_FONT_COLOR = POLLING_PREFIX + "reward_dialog_detail_font_color";

    /**
     * 奖励弹窗查看详情按钮的背景色
     */
    public static final String POLLING_REWARD_DIALOG_DETAIL_BTN_COLOR = POLLING_PREFIX + "reward_dialog_detail_btn_color";

    /**
     * 协议域名校验开关
     */
    public static final String POLLING_PROTOCOL_VALIDATES_DOMAIN = POLLING_PREFIX + "protocol_validates_domain";
}
