/*
 * Models a server reply as one recursive, nullable, Serializable record: the outer object can
 * carry another in data, and that one can carry a list of the same type in ringtones.
 */
package com.renrefen.megatron.common.serverbean

import java.io.Serializable

/**
 * Every field other than data and ringtones is a nullable String, even count-like ones such as
 * size, duration or listencount, so callers must parse them and handle null or malformed text.
 */
data class ServerMusicMediaSource(
        val code: String?,
        val msg: String?,
        val taskId: String?,
        val data: ServerMusicMediaSource?,
        val size: String?,
        val totalnum: String?,
        val pagesize: String?,
        val pagenum: String?,
        val key: String?,
        val ringtones: List<ServerMusicMediaSource>?,
        val singer: String?,
        val mp3sz: String?,
        val aword: String?,
        val icon: String?,
        val colsimg: String?,
        val title: String?,
        val duration: String?,
        val imgurl: String?,
        val audiourl: String?,
        val colname: String?,
        val listencount: String?,
        val id: String?,
        val colid: String?,
        val coltargetid: String?,
        val ufr: String?,
        val colids: String?,
        val tfns: String?,
        val znum: String?,
        val zan: String?,
        val label: String?,
        val colorringurl: String?,
        val iscache: String?
) : Serializable
