@file:JvmName("ServerCloudControlConfigKt")

package com.renrefen.megatron.common.serverbean

/**
 云控配置字段的可选值及所代表的含义
 */
const val IS_EXAMINE = "1"//审核状态－－自定义最近的是否是在审核状态
/**
 * Flag values are compared as strings, so a numeric 1 from the server will not match.
 */
const val SHOW = "1"//显示
/**
 * Only "0" means hidden here.
 */
const val HIDE = "0"//隐藏
