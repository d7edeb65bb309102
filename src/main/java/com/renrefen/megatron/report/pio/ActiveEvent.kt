/*
 * Lists the active-statistics events as enum constants. Each constant carries a readable label, a
 * fixed widget id string and the numeric type taken from ActiveEventType, where CLICK gives 1 and
 * SHOW gives 3. Two optional strings, widSecondType and widThirdlyType, default to empty. Some
 * constants set widSecondType to "A", "B" or "C", and no constant here sets widThirdlyType.
 * Several labels repeat across constants, so a constant is told apart by its name and widget id,
 * not by its content.
 */
package com.renrefen.megatron.report.pio

/**
 * type stores the Int of an ActiveEventType rather than the enum itself, so readers get 1 or 3
 * here. No constant uses NONE.
 */
enum class ActiveEvent(val content: String, val widgetId: String, val type: Int, val widSecondType: String = "", val widThirdlyType: String = "") {
    /**
     * Constants that pass only three arguments keep both optional type strings empty.
     */
    SPLASH_SHOW("启动页", "0026cf935d3bafc5", ActiveEventType.SHOW.type),

    /**
     * The WX pair are both CLICK events, so binding and unbinding are told apart only by their
     * widget ids.
     */
    WX_BIND("微信绑定", "5cb913eed1b502ab", ActiveEventType.CLICK.type),
    WX_UNBIND("微信解绑", "5361da1fc3a6521c", ActiveEventType.CLICK.type),

    /**
     * SIGN_OPEN, SIGN_CLOSE and OPEN_REMINDER are all clicks, while the matching
     * OPEN_REMINDER_SHOW that follows is a SHOW.
     */
    SIGN_OPEN("签到提醒", "188776a65e6122f7", ActiveEventType.CLICK.type),
    SIGN_CLOSE("签到提醒关闭", "dea06b0e529f87a1", ActiveEventType.CLICK.type),
    OPEN_REMINDER("开启签到提醒去开启", "39b0ffec8a6d745e", ActiveEventType.CLICK.type),

    OPEN_REMINDER_SHOW("开启签到提醒成功回调", "aad5cea660ece7b9", ActiveEventType.SHOW.type),
    GUIDE_LOGIN_CLICK("引导登录点击", "199c9b076675c2e2", ActiveEventType.CLICK.type),
    GUIDE_WITH_DRAW_CLICK("引导提现点击", "918a628e51985cae", ActiveEventType.CLICK.type),
    /**
     * This is the only constant whose widSecondType is "C".
     */
    GUIDE_SET_RING_CLICK("首次设置铃声引导", "332347b22d0bfd98", ActiveEventType.CLICK.type, "C"),
    GUIDE_FIRST_WITHDRAW_CLICK("首次提现弹窗引导", "de94ea30722c01e1", ActiveEventType.CLICK.type),

    // 回调
    CALLBACK_SET_VIDEO_RING_SUCCESS("设置铃声视频成功回调", "605c1325c8471691", ActiveEventType.SHOW.type, "A"),
    /**
     * The permission and setting callbacks from here on are SHOW events with an empty
     * widSecondType. CALLBACK_SET_VIDEO_RING_SUCCESS just above is different, because it sets "A".
     */
    CALLBACK_CALL_PERMISSION_SUCCESS("拨打电话权限成功回调", "28b41d66754b1ce3", ActiveEventType.SHOW.type),
    CALLBACK_CALL_PERMISSION_FAILED("拨打电话权限失败回调", "f017c67fb1b19002", ActiveEventType.SHOW.type),
    CALLBACK_CONTACTS_PERMISSION_SUCCESS("通讯录权限成功回调", "aafeaf5b94b1d0d0", ActiveEventType.SHOW.type),
    CALLBACK_CONTACTS_PERMISSION_FAILED("通讯录权限失败回调", "099dd735e6100cb3", ActiveEventType.SHOW.type),
    CALLBACK_FLOAT_PERMISSION_SUCCESS("悬浮窗授权成功回调", "4f1cd7bec0c8ced6", ActiveEventType.SHOW.type),
    CALLBACK_NOTIFICATION_PERMISSION_SUCCESS("通知栏权限成功回调", "9e3a11c89ae87bec", ActiveEventType.SHOW.type),
    CALLBACK_SYSTEM_PERMISSION_SUCCESS("修改系统设置权限成功回调", "d57f7ea52de1366c", ActiveEventType.SHOW.type),
    CALLBACK_SETTING_TOAST_SUCCESS("设置中吐司展现回调", "77ef38c34831af7e", ActiveEventType.SHOW.type),
    CALLBACK_SETTING_RING_SUCCESS("设置成功数回调", "27ceb475f172da01", ActiveEventType.SHOW.type),

    // 音乐页
    MUSIC_PAGE_LOOK_SET_RING_AD_SUCCESS("设置铃声视频成功回调", "9ba2376964315549", ActiveEventType.SHOW.type, "B"),
    /**
     * Every music page constant sets widSecondType "B" except MUSIC_PAGE_SET_COLOR_RING_CLICK.
     * Several reuse the labels of CALLBACK_ and RING_PAGE_ constants and differ from them only by
     * widget id and by "B" against "A" or empty.
     */
    MUSIC_PAGE_MODIFY_SETTING_CONFIG_SUCCESS("修改系统配置成功回调", "3333153c6ebbdea4", ActiveEventType.SHOW.type, "B"),
    MUSIC_PAGE_RING_DOWNLOADING("设置中吐司展现回调", "743553bf0b383998", ActiveEventType.SHOW.type, "B"),
    MUSIC_PAGE_SET_RING_SUCCESS("设置成功数回调", "7f42334e6c8afcd6", ActiveEventType.SHOW.type, "B"),
    MUSIC_PAGE_SET_RING_CLICK("设置铃声按钮点击", "5ed72985be0d4c5a", ActiveEventType.CLICK.type, "B"),
    MUSIC_PAGE_SET_RING_LOCK_AD_CLICK("看视频按钮点击", "fc37fa4adaf38bcb", ActiveEventType.CLICK.type, "B"),
    MUSIC_PAGE_SET_RING_OPEN_PERMISSION_DIALOG_SHOW("去设置弹窗展示", "18889affc6f5b943", ActiveEventType.SHOW.type, "B"),
    MUSIC_PAGE_SET_RING_OPEN_PERMISSION_DIALOG_CLICK("去设置按钮点击", "0da61eb147ddf402", ActiveEventType.CLICK.type, "B"),
    MUSIC_PAGE_SET_COLOR_RING_CLICK("设置彩铃", "8085dd51182e4437", ActiveEventType.CLICK.type),

    /**
     * The two ring page clicks set "A", while the two dialog constants after them leave the second
     * type empty.
     */
    RING_PAGE_SET_RING_CLICK("设置铃声按钮点击", "e7090ed3a22cb977", ActiveEventType.CLICK.type, "A"),
    RING_PAGE_LOOK_VIDEO_CLICK("看视频按钮点击", "f4f2c8ed12486a26", ActiveEventType.CLICK.type, "A"),
    RING_PAGE_SET_RING_DIALOG_SHOW("去设置弹窗展示", "407f4be8872dc7ec", ActiveEventType.SHOW.type),
    RING_PAGE_SET_RING_DIALOG_CLICK("去设置按钮点击", "615427d10c887a65", ActiveEventType.CLICK.type),

    /**
     * This lone banner constant is a CLICK with no second type.
     */
    BANNER_CONTROL_CLICK("原生运营位", "b9bc492b3676cbd9", ActiveEventType.CLICK.type),

    /**
     * The achievement dialogs form a run of 21 SHOW constants numbered 854 to 874 in their names.
     * Each label carries its own threshold number.
     */
    ACHIEVEMENT_DIALOG_854("完成观看1个视频成就", "a767d65cd4d09dfd", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_855("完成观看5个视频成就", "8d737a12cb160890", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_856("完成观看15个视频成就", "8f4cf95b3a89c7a3", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_857("完成观看30个视频成就", "9da3191097b4b36d", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_858("完成观看66个视频成就", "96f8f943a259ea64", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_859("完成观看200个视频成就", "d319b6a68b6b2895", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_860("完成听1首歌成就", "02298d9b6d36f09b", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_861("完成听3首歌成就", "d0e1baa6ac8cfb12", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_862("完成听10首歌成就", "3b3cd0e9a7dd394e", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_863("完成听30首歌成就", "75fc8369771a1db2", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_864("完成听60首歌成就", "a73de33672f1543a", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_865("完成听150首歌成就", "591cc09a592c7e98", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_866("完成设置1次铃声成就", "ecc74246fd461a2d", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_867("完成设置3次铃声成就", "851233116341b3ba", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_868("完成设置10次铃声成就", "afa344b0de4f4ba2", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_869("完成连续登录3天成就", "8769c1209f5dfb98", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_870("完成连续登录7天成就", "39b7b484c0362dc8", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_871("完成连续登录14天成就", "4e6fddc72f530737", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_872("完成连续登录21天成就", "29b6cee270a8c8df", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_873("完成连续登录30天成就", "c4989538d396ea37", ActiveEventType.SHOW.type),
    ACHIEVEMENT_DIALOG_874("完成连续登录60天成就", "1947a7c2a0617a1d", ActiveEventType.SHOW.type),

    /**
     * The call-screen constants use SHOW for the permission dialog, its callback and the dial pad
     * view, and CLICK for the speaker, hold and mute buttons.
     */
    PHONE_CALL_PERMISSION_SUCCESS("电话应用权限成功回调", "4b362252ef3ab3e3", ActiveEventType.SHOW.type),                      // 电话应用权限成功回调
    PHONE_CALL_VIEW_SHOW("拨号盘展示", "986ef791682bad5f", ActiveEventType.SHOW.type),                                         // 拨号盘展示
    PHONE_CALL_SPEAKER_CLICK("拨号盘免提按钮", "915adbf551a6135d", ActiveEventType.CLICK.type),                                 // 拨号盘免提按钮
    PHONE_CALL_HOLD_CLICK("拨号盘保持按钮", "d7b1a9fcedc90763", ActiveEventType.CLICK.type),                                   // 拨号盘保持按钮
    PHONE_CALL_MUTE_CLICK("拨号盘静音按钮", "8533c5162afcfc79", ActiveEventType.CLICK.type),                                   // 拨号盘静音按钮
    PHONE_CALL_PERMISSION_SHOW("电话应用权限授权弹框", "74f361e49b136991", ActiveEventType.SHOW.type),                          // 电话应用权限授权弹框

    /**
     * The semicolon ends the entry list, so any member added to the enum body must go after it.
     */
    KS_CONTENT_ALLIANCE_SMALL_VIDEO_AD_SHOW("快手视频流广告展现", "8d9e7a05bb7c98af", ActiveEventType.SHOW.type);    // 快手视频流广告展现

}
