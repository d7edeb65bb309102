/*
 * Models a music category that may also act as a response wrapper, nesting child categories of the
 * same type in data.
 */
package com.renrefen.megatron.common.serverbean

import java.io.Serializable

/**
 * code, msg and data are non-null and fixed at construction; the other fields are nullable and can
 * be reassigned.
 */
data class ServerMusicCategory(
    val code: String,
    val msg: String,
    val data: List<ServerMusicCategory>,
    var coltype: String ?,
    var desc: String?,
    var colid: String?,
    var intro: String?,
    var level: String?,
    var name: String?,
    var simg: String?,
    var targetid: String?,
): Serializable
