/*
 * Builds and posts playback statistics for music items. reportEvent and reportOperate differ only
 * in the type string, "1" or "2", that they pass to sendReport. sendReport fills one shared params
 * map from its arguments and a GameLog and posts it to ApiUrls.OPERATE_STAT_URL. Small helpers
 * give a GameLog a fresh batch id and zeroed timers, map an icon to a flag, and join attribute
 * lists into the attribute string. ReportRequestCallback reduces the server reply to one Boolean
 * for the optional ReportCallback.
 */
package com.renrefen.megatron.report

import com.renrefen.megatron.common.bean.Attribute
import com.renrefen.megatron.common.bean.GameLog
import com.renrefen.megatron.common.bean.MusicMediaSource
import com.renrefen.megatron.common.net.RequestHelper
import com.renrefen.megatron.common.net.ResultCallback
import com.renrefen.megatron.common.serverbean.ServerCommonResult
import com.pelraria.business.ApiUrls
import com.pelraria.business.app.channel.DeviceInfo
import com.pelraria.business.utils.Md5Utils
import com.pelraria.lib.common.log.LogUtils
import com.pelraria.lib.common.util.CommonUtils
import com.pelraria.lib.common.util.StringConvertUtils
import java.util.Random
import java.util.UUID

/**
 * 数据上报辅助类
 */
object ReportHelper {

    const val TYPE_THREE = "3"

    /**
     * These are the "1" and "0" values used for Boolean request fields. FLAG_NO is also the reply
     * status that counts as success.
     */
    const val FLAG_YES = "1"
    const val FLAG_NO = "0"

    private const val EMPTY_STRING = ""
    /**
     * This has the same value as FLAG_YES and is what iconFlag returns on a match.
     */
    private const val DEFAULT_FLAG = "1"

    const val TIMEOUT_MS = 3000

    /** 用于数据上报的参数*/
    private val params = HashMap<String, String>()

    /** 随机数对象*/
    private val random = Random()

    /**
     * 重置游戏日志（用于数据上报）
     */
    @JvmStatic
    fun resetGameLog(gameLog: GameLog?) {
        // A null log is ignored. Otherwise both timers go to 0, so the next playsumtime sent for
        // this log starts at 0, and the log gets a new batch id.
        gameLog?.run {
            lastPausePlayTime = 0
            totalPlayTime = 0
            batchId = generateBatchId()
        }
    }

    /**
     * 生成一个批次号
     */
    @JvmStatic
    fun generateBatchId(): String {
        // The input joins the device batch id, a random UUID, the current milliseconds and a
        // random double, so two calls practically never hash the same string.
        val sb = DeviceInfo.getBatchId() + UUID.randomUUID() + System.currentTimeMillis() + "" + random.nextDouble()
        return Md5Utils.md5Padded(sb)
    }


    /**
     * 生成音乐的性质标识字符
     * @param mediaSource 音乐数据源
     */
    @JvmStatic
    fun iconFlag(mediaSource: MusicMediaSource?): String {
        // Icons "2" and "3" give "1". Any other icon, or a null source, gives "0".
        return if (mediaSource != null && ("2" == mediaSource.icon || "3" == mediaSource.icon)) DEFAULT_FLAG else FLAG_NO
    }

    /**
     * 构建音乐资源的字符属性
     * 格式：idx-id:hot:recommendType:playTime
     * @param attributes 属性列表
     */
    @JvmStatic
    fun buildAttributeString(attributes: List<Attribute>?): String {
        // A null or empty list returns "" without building anything.
        if (CommonUtils.isCollectionEmpty(attributes)) return EMPTY_STRING
        val sb = StringBuffer()
        // Each attribute becomes idx-id:hot:recommendType:playTime, with null parts left empty and
        // entries joined by commas. For example, (1,a,1,2,30) and (2,b,null,1,null) give
        // "1-a:1:2:30,2-b::1:". The index check below leaves no comma after the last entry.
        attributes?.forEachIndexed { index, attribute ->
            val idx = attribute.idx ?: EMPTY_STRING
            sb.append(idx)
            sb.append("-")
            val configId = attribute.id ?: EMPTY_STRING
            sb.append(configId)
            sb.append(":")
            val hotValue = attribute.isHot ?: EMPTY_STRING
            sb.append(hotValue)
            sb.append(":")
            val fromSource = attribute.recommendType ?: EMPTY_STRING
            sb.append(fromSource)
            sb.append(":")
            val duration = attribute.playTime ?: EMPTY_STRING
            sb.append(duration)

            if (index < attributes!!.size - 1) {
                sb.append(",")
            }
        }
        return sb.toString()
    }

    /**
     * 数据上报（type = 1）
     * @param attribute 属性集合
     * @param slideDirect 滑动方向
     * @param callback 回调
     */
    @JvmStatic
    fun reportEvent(ringId:String?, ringName:String?, ringUrl:String?, roundTimes:Int?, isClickAdmire:Boolean?,
                    sumTime:Int?, gameLog: GameLog, attribute:String?, ringState:String?, slideDirect:String?,
                    oneLevUrl:String?, twoLevUrl:String?, threeLevUrl:String?, fourLevUrl:String?, label:String?, callback: ReportCallback? = null) {
        sendReport("1", ringId, ringName, ringUrl, roundTimes, isClickAdmire, sumTime, gameLog, attribute, ringState, slideDirect, oneLevUrl, twoLevUrl, threeLevUrl, fourLevUrl, label, callback)
    }

    /**
     * 数据上报（type = 2）
     * @param attribute 属性集合
     * @param slideDirect 滑动方向
     * @param callback 回调
     */
    @JvmStatic
    fun reportOperate(ringId:String?, ringName:String?, ringUrl:String?, roundTimes:Int?, isClickAdmire:Boolean?,
                      sumTime:Int?, gameLog: GameLog, attribute:String?, ringState:String?, slideDirect:String?,
                      oneLevUrl:String?, twoLevUrl:String?, threeLevUrl:String?, fourLevUrl:String?, label:String?, callback: ReportCallback? = null) {
        sendReport("2", ringId, ringName, ringUrl, roundTimes, isClickAdmire, sumTime, gameLog, attribute, ringState, slideDirect, oneLevUrl, twoLevUrl, threeLevUrl, fourLevUrl, label, callback)
    }

    /**
     * @param type 数据类型
     * @param ringId 铃声id
     * @param ringName 铃声名
     * @param ringUrl 铃声地址
     * @param roundTimes 轮巡次数
     * @param isClickAdmire 是否点击过点赞
     * @param sumTime 总时长
     * @param gameLog 播放日志
     * @param attribute 属性集合
     * @param ringState 音乐性质
     * @param slideDirect 滑动方向
     * @param oneLevUrl 一级分类
     * @param twoLevUrl 二级分类
     * @param threeLevUrl 三级分类
     * @param fourLevUrl 四级分类
     * @param label 标签
     */
    private fun sendReport(type:String, ringId:String?, ringName:String?, ringUrl:String?, roundTimes:Int?, isClickAdmire:Boolean?, sumTime:Int?,
                           gameLog: GameLog, attribute:String?, ringState:String?, slideDirect:String?, oneLevUrl:String?, twoLevUrl:String?, threeLevUrl:String?, fourLevUrl:String?, label:String?,
                           callback: ReportCallback? = null) {
        // A missing type or ring id logs and returns, so neither the request nor the callback
        // fires.
        if (CommonUtils.isAnyEmpty(type, ringId)) {
            LogUtils.e("type = $type" + "" + ringId)
            return
        }
        // playsumtime is the total play time minus the last pause time. For example, 5000 and 2000
        // send 3000.
        val playSumTime = gameLog.totalPlayTime - gameLog.lastPausePlayTime
        params.apply {
            // The map is a single object reused by every call, so it is cleared and refilled each
            // time before posting.
            clear()
            put("type", type)
            put("ringid", ringId ?: EMPTY_STRING)
            put("ringname", ringName ?: EMPTY_STRING)
            put("ringurl", ringUrl ?: EMPTY_STRING)
            put("roundtimes", roundTimes?.toString() ?: EMPTY_STRING)
            // A null isClickAdmire counts as not clicked and sends "0".
            put("isclickadmire", if (isClickAdmire != null && isClickAdmire) FLAG_YES else FLAG_NO)
            put("sumtime", sumTime?.toString() ?: EMPTY_STRING)
            put("playsumtime", playSumTime.toString())
            put("attribute", attribute ?: EMPTY_STRING)
            // A missing ringState defaults to "0", while other missing strings default to "".
            put("ringstate", ringState ?: FLAG_NO)
            put("slidedirect", slideDirect ?: EMPTY_STRING)
            put("onelevurl", oneLevUrl ?: EMPTY_STRING)
            put("twolevurl", twoLevUrl ?: EMPTY_STRING)
            put("threelevurl", threeLevUrl ?: EMPTY_STRING)
            put("fourlevurl", fourLevUrl ?: EMPTY_STRING)
            put("label", label ?: EMPTY_STRING)
            put("batchid", gameLog.batchId)
        }
        // The wrapper keeps ringId and ringName only for its log lines.
        RequestHelper.post(ApiUrls.OPERATE_STAT_URL, params, ReportRequestCallback(ringId, ringName, callback))
    }

    /**
     * 上报结果回调
     */
    private class ReportRequestCallback(private val ringId: String?, private val ringName:String?, private val callback: ReportCallback?) : ResultCallback<ServerCommonResult>() {
        override fun onSuccess(result: ServerCommonResult?) {
            LogUtils.e("operate report to ${ApiUrls.OPERATE_STAT_URL} : $ringId --- $ringName ---> ${StringConvertUtils.isEqual(FLAG_NO, result?.status)}")
            // Success means the reply status equals "0". A null result or any other status passes
            // false.
            callback?.onResult(StringConvertUtils.isEqual(FLAG_NO, result?.status))
        }
        override fun onError(errorMsg: String?) {
            LogUtils.e("operate report to ${ApiUrls.OPERATE_STAT_URL} : $ringId --- $ringName ---> errorMsg = $errorMsg, $params")
            // Any request error passes false.
            callback?.onResult(false)
        }
    }

    /**
     * 数据上报回调接口
     */
    interface ReportCallback {
        /**
         * This receives true only when a reply's status is "0".
         */
        fun onResult(success: Boolean)
    }
}
