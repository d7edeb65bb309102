/*
 * Sends the time-coin requests (update, settlement, double settlement and config) through
 * RequestHelper. Each result is delivered to the caller's ResultListener via the dispatcher
 * inherited from CallbackHelper. Server beans are converted to app beans before dispatch. A reply
 * without data is reported as an error message instead of a result.
 */
package com.renrefen.megatron.floattimer.timecoin

import com.renrefen.megatron.common.bean.Response
import com.renrefen.megatron.common.bean.TimeCoinConfig
import com.renrefen.megatron.common.bean.TimeCoinSettlement
import com.renrefen.megatron.common.net.RequestHelper
import com.renrefen.megatron.common.net.ResultCallback
import com.renrefen.megatron.common.serverbean.ServerTimeCoinConfig
import com.renrefen.megatron.common.serverbean.ServerTimeCoinSettlement
import com.pelraria.business.app.base.callback.CallbackHelper
import com.pelraria.business.app.base.callback.ResultListener

object TimeCoinRepository : CallbackHelper() {

  /**
   * 请求更新,不处理返回结果
   */
  fun requestUpdate() {
    // Sent with no parameters, and both outcomes are ignored, so callers get no signal of success
    // or failure.
    val params = LinkedHashMap<String, String>()
    val url = "https://api.backend.example/time-coin/update"
    RequestHelper.sendRequest(url, params, object : ResultCallback<Any>() {
      override fun onError(message: String?) {

      }

      override fun onSuccess(result: Any?) {

      }

    })
  }

  /**
   * 请求结算
   */
  fun requestSettlement(groupId: Int, callback: ResultListener<TimeCoinSettlement>?) {
    // With no listener the request is not sent at all.
    callback ?: return

    // The group id travels as the string form of the integer under the key group_num.
    val params = mapOf("group_num" to groupId.toString())
    val url = "https://api.backend.example/time-coin/settlement"
    RequestHelper.sendRequest(url, params, object : ResultCallback<Response<ServerTimeCoinSettlement>>() {
      override fun onError(message: String?) {
        dispatcher.dispatchMessage(callback, message)
      }

      override fun onSuccess(result: Response<ServerTimeCoinSettlement>?) {
        // apply returns the data object, so the run branch only fires when the result or its data
        // is null. In that case a message is dispatched rather than a settlement.
        result?.data?.apply {
          dispatcher.dispatchResult(callback, toTimeCoinSettlement())
        } ?: run {
          dispatcher.dispatchMessage(callback, "")
        }
      }

    })
  }

  //获取配置信息
  fun requestConfig(callback: ResultListener<TimeCoinConfig>?) {
    callback ?: return

    val params = LinkedHashMap<String, String>()
    val url = "https://api.backend.example/time-coin/index"
    RequestHelper.sendRequest(url, params, object : ResultCallback<Response<ServerTimeCoinConfig>>() {
      override fun onError(message: String?) {
        dispatcher.dispatchMessage(callback, message)
      }

      override fun onSuccess(result: Response<ServerTimeCoinConfig>?) {
        result?.data?.apply {
          // The server config is converted with toFloatTimerConfig before it reaches the listener.
          dispatcher.dispatchResult(callback, toFloatTimerConfig())
        } ?: run {
          dispatcher.dispatchMessage(callback, "")
        }
      }

    })
  }

  //请求双倍结算
  fun requestDoubleSettlement(callback: ResultListener<TimeCoinSettlement>?) {
    // As with the other requests, a null listener means nothing is sent.
    callback ?: return

    val params = LinkedHashMap<String, String>()
    val url = "https://api.backend.example/time-coin/settlement-double"
    RequestHelper.sendRequest(url, params, object : ResultCallback<Response<ServerTimeCoinSettlement>>() {
      override fun onError(message: String?) {
        dispatcher.dispatchMessage(callback, message)
      }

      override fun onSuccess(result: Response<ServerTimeCoinSettlement>?) {
        // Uses the same conversion and null-data handling as requestSettlement, but sends no group
        // parameter.
        result?.data?.apply {
          dispatcher.dispatchResult(callback, toTimeCoinSettlement())
        } ?: run {
          dispatcher.dispatchMessage(callback, "")
        }
      }

    })
  }
}
