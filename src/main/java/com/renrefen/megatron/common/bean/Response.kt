/*
 * Wraps any payload with a status code, message and task id.
 */
package com.renrefen.megatron.common.bean

/**
 * Every field has a default, so Response() builds one with empty strings and null data.
 */
data class Response<T>(var code:String? = "", var msg:String? = "", var taskId:String? = "", var data: T? = null)
