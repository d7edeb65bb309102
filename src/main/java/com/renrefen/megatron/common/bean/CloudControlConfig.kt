package com.renrefen.megatron.common.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * 按顺序插入新字段
 */
@Parcelize
data class CloudControlConfig @JvmOverloads constructor(
    val openNewAdStyle: Boolean = true,
    // 三大右下角悬浮按钮/任务日常开关
    val taskTabShow: Boolean = true,
    val myTabShow: Boolean = true,
    val activitySiteShow: Boolean = true,

    val timeCoinShow: Boolean = true,

    // 任务页面左下角小点逻辑
    val taskDotStatus: Boolean = true,

    // 任务页面右下信封小点逻辑
    val newRedPackStatus: Boolean = true,

    val guideTabShow: Boolean = true,

    val adShowStatus: Boolean = true,

    // 设置领取红包铃声
    val setRingAdCoinStatus: Boolean = true,

    // 审核模式
    val isExamine: Boolean = false,

    val isShowRbt: Boolean = false,
    val rbtUrl: String? = null,
    val rbtProtocolType: String? = null,

    // 消息通知
    val noticeTabShow: String? = null,

    // 是否启用快手SDK
    val useKsSdk: Boolean = false

) : Parcelable
