/*
 * Holds one audio track's metadata together with its paging position and its changeable playback
 * and ring-setting state, so the whole record can be passed between Android components as a
 * Parcelable.
 */
package com.renrefen.megatron.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MusicMediaSource(
    var key:String?="",
    var size: Int = 0,
    var totalNum: Int = 0,
    var pageSize: Int = 0,
    var pageNum: Int = 0,
    var position: Int = 0,

    var singer:String?=null,
    /**
     * 音乐歌词
     */
    var mp3sz: String?=null,
    /**
     * 精选语录
     */
    var aword: String?=null,
    var icon: String?=null,
    var colsimg: String?=null,
    var title: String?=null,
    /**
     * 时间   单位秒
     */
    var duration: Int = 0,
    /**
     * 专辑图
     */
    var imgurl: String?=null,
    /**
     * Mp3 下载地址
     */
    var audiourl: String?=null,
    /**
     * 专辑名
     */
    var colname: String?=null,
    /**
     * 播放数
     */
    var listencount: Int ,
    var id: String?=null,

    /**
     *专辑id
     */
    var colid: String?=null,
    var coltargetid: String?=null,
    var ufr: String?=null,
    var colids: String?=null,
    val tfns: String?,
    var znum: Int,
    var isLike:Boolean=false,

    var label:String?="",

    //游戏相关的数据字段
    val gameLog:GameLog,
    val colorRingUrl:String?,
    var isPlaying:Boolean=false,
    var maxDuration:Int=0,
    var currentDuration:Int=0,
    var setRingCount:Int=0,//设置铃声的次数
    var isSetRing:Boolean=false,
    var setRingStatus: String?="0",//设置铃声的状态
    val iscache:String?




) : Parcelable {

}
