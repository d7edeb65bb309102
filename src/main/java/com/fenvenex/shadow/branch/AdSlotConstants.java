/*
 * Holds the string keys for ad slots and ad source types, plus two int mode values. A key's text
 * is the value passed on when it is used (SlotConfigFactory tags every source it builds with
 * TOUTIAO_SDK), so editing a value changes what is sent.
 */
package com.fenvenex.shadow.branch;

public class AdSlotConstants {
    public static final String FINAL_CHOICE_VIDEO_LS = "finalchoicevideols";

    public static final String FINAL_CHOICE_DRAW_LS = "finalchoicedrawls";

    public static final String FINAL_CHOICE_IMAGE_LS = "finalchoiceimagels";

    /**
     * Each REWARD_VIDEO_ key is its own lowercase string, so two slots differ only by their exact
     * text.
     */
    public static final String REWARD_VIDEO_SPGG = "rewardvideospgg";

    public static final String DRAW_VIDEO_LS_SSP = "drawvideolssp";

    public static final String BIG_HOME = "bighome";

    public static final String REWARD_VIDEO_JSQ = "rewardvideojsq";

    //签到
    public static final String REWARD_VIDEO_SIGN = "rewardvideosign";

    public static final String REWARD_VIDEO_TASK = "rewardvideotask";

    //预留字段
    public static final String PLACEHOLDER_1 = "";

    public static final String REWARD_VIDEO_CJDT = "rewardvideocjdt";

    public static final String REWARD_VIDEO_HBY = "rewardvideohby";

    public static final String REWARD_VIDEO_LHJ = "rewardvideolhj";

    //预留字段
    public static final String PLACEHOLDER_2 = "";

    /**
     * OPEN and the two POP_ keys are slot names in the same lowercase style as the reward-video
     * keys.
     */
    public static final String OPEN = "open";
    public static final String POP_LUCKY_COIN = "popluckcoin";
    public static final String POP_SET_RING_TONE = "popsetringtone";

    //预留字段
    public static final String PLACEHOLDER_3 = "";
    public static final String PLACEHOLDER_4 = "";

    /**
     * MODE_ZERO and MODE_ONE are plain int constants; the compiler inlines them into any class
     * that reads them.
     */
    public static final int MODE_ZERO = 0;

    public static final int MODE_ONE = 1;

    //预留字段
    public static final String PLACEHOLDER_5 = "";


    /**
     * 广告类型
     */
    //联盟
    public static final String UNION_API = "unionapi";

    //预留字段
    public static final String PLACEHOLDER_6 = "";

    //头条
    public static final String TOUTIAO_SDK = "toutiaosdk";

    public static final String HD_BOTTOM = "hdbottom";
}
