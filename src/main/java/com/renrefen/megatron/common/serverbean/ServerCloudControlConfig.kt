package com.renrefen.megatron.common.serverbean

/**
 * The same type carries the response envelope (code, msg) and the payload in data, which is itself
 * a ServerCloudControlConfig. Read flags from data, since the outer object's flags are only
 * defaults.
 */
data class  ServerCloudControlConfig (//服务器返回的结果
    val code: String?,
    val msg: String?,
    val data: ServerCloudControlConfig?,

    val openNewAdStyle: String? = SHOW,//广告样式开关

    val taskTabShow: String? = "1",//tab任务 0不显示 1显示
    val myTabShow: String? = "1",//tab我的 0不显示 1显示
    val activitySiteShow: String? = "1",//开屏活动位 0不显示 1展示
    val timeCoinShow: String? = "1",//1累计10金币(旧数据) 2计时任务
    val taskDotStatus: String? = "1",//1新任务tab集合弹框显示
    val newRedPackStatus: String? = "1",//话费金额选择一个的双领
    val guideTabShow: String? = "1",//我的tab任务模块显示
    val adShowStatus: String? = "1",//0不支持广告，1支持激励视频，2是优示安。激励视频和优示怎支持
    val setRingAdCoinStatus: String? = "1",//铃声中间插入广告，1是展示，0是隐藏。
    val isExamine: String? = "0",//是否是审核环境 0否 1是
    val isShowRbt: String? = HIDE,//0不展示，1活动中心展示
    val rbtUrl: String? = null,//彩铃活动链接
    val rbtProtocolType: String? = null,//彩铃活动链接开关(0协议 1可正常跳转)
    val noticeTabShow: String? = null,
    val isUseSdkType: String? = null//是否相应的sdk类型（穿山甲1个,优量汇2个,友盟3个,极光4个,渠道2个
)
