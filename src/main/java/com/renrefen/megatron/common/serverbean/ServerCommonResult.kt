/*
 * Holds a generic server reply with a code, a message and an optional status.
 */
package com.renrefen.megatron.common.serverbean

import java.io.Serializable

data class ServerCommonResult @JvmOverloads constructor(//返回的结果
    val code: String? = null,
    val status: String? = null,//提交的结果有的返回的是status字段
    val msg: String? = null
) : Serializable
