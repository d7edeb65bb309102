/*
 * Sends ring show and click statistics to the screen-show stat endpoint. reportShow and
 * reportClick differ only in the type code they pass to the private report. report checks the type
 * and id, refills the one params map held by the object with every field plus a fresh batch id,
 * and posts it through RequestHelper. ReportCallback receives the outcome and only logs it.
 * Because params is shared, each report call wipes the values left by the previous one.
 */
package com.renrefen.megatron.report

import com.renrefen.megatron.common.net.RequestHelper
import com.renrefen.megatron.common.net.ResultCallback
import com.renrefen.megatron.common.serverbean.ServerCommonResult
import com.pelraria.business.ApiUrls
import com.pelraria.business.app.channel.DeviceInfo
import com.pelraria.business.utils.MD5
import com.pelraria.lib.common.log.LogUtils
import com.pelraria.lib.common.util.CommonUtils
import com.pelraria.lib.common.util.StringConvertUtils
import java.util.HashMap
import java.util.Random
import java.util.UUID

object RingReporter {
    const val ACTION_CODE_10001 = "10001"
    const val ACTION_CODE_30008 = "30008"

    const val ACTION_CODE_20001 = "20001"
    const val ACTION_CODE_10004 = "10004"

    const val ACTION_CODE_20002 = "20002"

    const val ACTION_CODE_20003 = "20003"

    const val ACTION_CODE_20004 = "20004"

    /**
     * Each _ALT constant holds the same string as its counterpart without the suffix, so a
     * comparison by value cannot tell the two apart.
     */
    const val ACTION_CODE_20001_ALT = "20001"

    const val ACTION_CODE_20002_ALT = "20002"

    const val ACTION_CODE_20003_ALT = "20003"
    const val ACTION_CODE_20004_ALT = "20004"

    const val ACTION_CODE_20005 = "20005"

    const val ACTION_CODE_20006 = "20006"

    const val ACTION_CODE_20007 = "20007"

    const val ACTION_CODE_20008 = "20008"

    const val ACTION_CODE_20009 = "20009"

    const val ACTION_CODE_20010 = "20010"

    const val ACTION_CODE_20011 = "20011"
    const val ACTION_CODE_20012 = "20012"
    const val ACTION_CODE_20013 = "20013"

    const val ACTION_CODE_30001 = "30001"
    const val ACTION_CODE_30002 = "30002"
    const val ACTION_CODE_30003 = "30003"
    const val ACTION_CODE_30004 = "30004"
    const val ACTION_CODE_30005 = "30005"
    const val ACTION_CODE_30006 = "30006"
    const val ACTION_CODE_30007 = "30007"

    /**
     * A single map reused by every report call; it is cleared and refilled each time, and onError
     * also prints it.
     */
    private val params = HashMap<String, String>()

    /**
     * These are the values sent in the type field: "1" marks a show and "2" marks a click.
     */
    private const val TYPE_SHOW = "1"
    private const val TYPE_CLICK = "2"

    /**
     * This shared generator adds a random double to each batch id input.
     */
    private val random = Random()

    /**
     * JvmStatic lets Java callers write RingReporter.reportShow without going through INSTANCE;
     * all ten arguments pass through unchanged with type "1".
     */
    @JvmStatic
    fun reportShow(id: String?, name: String?, url: String?, detailPage: String?, page_num: String?, onelevecategory: String?, twolevecategory: String?,
                   threelevecategory: String?, fourlevecategory: String?,label:String?) {
        report(TYPE_SHOW, id, name, url, detailPage, page_num, onelevecategory, twolevecategory, threelevecategory, fourlevecategory, label)
    }

    /**
     * This is the same pass-through as reportShow, but with type "2".
     */
    @JvmStatic
    fun reportClick(id: String?, name: String?, url: String?, detailPage: String?, page_num: String?, onelevecategory: String?, twolevecategory: String?,
                    threelevecategory: String?, fourlevecategory: String?,label:String?) {
        report(TYPE_CLICK, id, name, url, detailPage, page_num, onelevecategory, twolevecategory, threelevecategory, fourlevecategory, label)
    }

    private fun report(type: String, id: String?, name: String?, url: String?, detailPage: String?, page_num: String?, onelevecategory: String?, twolevecategory: String?,
                       threelevecategory: String?, fourlevecategory: String?,label:String?) {
        // When the check on type and id fails, the pair is logged as an error and nothing is
        // posted. Both public callers pass a constant type, so in practice this guard rests on id.
        if (CommonUtils.isEitherEmpty(type, id)) {
            LogUtils.e("type = $type, id = $id")
            return
        }
        // Clearing first drops every key left from the previous call before the map is refilled.
        params.clear()
        params["type"] = type
        // Each optional argument maps null to an empty string, so all twelve keys, batchid
        // included, are always sent. For example, a null label goes out as label="".
        params["ringid"] = id ?: ""
        params["ringname"] = name ?: ""
        params["ringurl"] = url ?: ""
        params["detailpage"] = detailPage ?: ""
        params["detailnum"] = page_num ?: ""
        params["onelevurl"] = onelevecategory ?: ""
        params["twolevurl"] = twolevecategory ?: ""
        params["threelevurl"] = threelevecategory ?: ""
        params["fourlevurl"] = fourlevecategory ?: ""
        params["label"] = label ?: ""
        // The batch id hashes the device batch id joined with a random UUID, the current time in
        // milliseconds and a random double. Two reports of the same ring therefore still get
        // different values.
        params["batchid"] = MD5.parseStrToMd5L32(DeviceInfo.getBatchId() + UUID.randomUUID() + System.currentTimeMillis() + random.nextDouble())
        // The callback gets the ring id and name only for its log lines.
        RequestHelper.post(ApiUrls.SCREEN_SHOW_STAT_URL, params, ReportCallback(id, name))
    }

    class ReportCallback(private val ringId: String?, private val ringName: String?) : ResultCallback<ServerCommonResult>() {
        override fun onSuccess(result: ServerCommonResult?) {
            // This only logs the result status, printing "0" when the result or its status is
            // null.
            LogUtils.e("screen show report to ${ApiUrls.SCREEN_SHOW_STAT_URL} : $ringId --- $ringName ---> ${StringConvertUtils.defaultIfNull("0", result?.status)}")
        }

        override fun onError(msg: String?) {
            // This only logs the message with the current contents of params; the request is not
            // retried.
            LogUtils.e("screen show report to ${ApiUrls.SCREEN_SHOW_STAT_URL} : $ringId --- $ringName ---> errorMsg = $msg, $params")
        }
    }
}
