/*
 * Routes push command intents to handlers chosen by action string, each reading a JSON payload
 * carried in the bundle under "com_my_sdk_stpush_stp_action_data". Most handlers build a parameter
 * map and call requestCommand, which waits on a one-shot PushConfigRegister listener and then
 * calls postCommand to add shared parameters and send the request through ParamRequest. The
 * outcome returns through a PushCallback, whose extra value carries the sn, and usually ends in
 * notifyResult, which wraps the sn and code in a Msg for NoticeDispatcher. Every method except
 * reportPenetrateMsg is synchronized on the single shared instance. Codes above 100000 are raised
 * locally; lower non-zero codes are folded into CODE_PARAM_ERROR.
 */
package com.my.sdk.stpush.common.inner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.my.sdk.core.http.client.callback.HttpCallback;
import com.my.sdk.core.http.simple.ResponseWrapper;
import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.core_framework.utils.StringUtils;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.business.notice.NoticeDispatcher;
import com.my.sdk.stpush.business.report.BusinessDispatcher;
import com.my.sdk.stpush.common.net.ApiUrls;
import com.my.sdk.stpush.common.net.DeviceParams;
import com.my.sdk.stpush.common.base.PushInfoHelper;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.inner.http.ParamRequest;
import com.my.sdk.stpush.common.inner.register.PushConfigRegister;
import com.my.sdk.stpush.common.util.AppUtils;
import com.my.sdk.stpush.common.util.KeyValueStore;
import com.my.sdk.stpush.open.message.BindAliasCmdMessage;
import com.my.sdk.stpush.open.message.QueryAliasCmdMessage;
import com.my.sdk.stpush.open.message.QueryTagsCmdMessage;
import com.my.sdk.stpush.open.message.SetTagsCmdMessage;
import com.my.sdk.stpush.open.message.UnBindAliasCmdMessage;
import com.my.sdk.stpush.open.message.UnBindTagsCmdMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class PushActionDispatcher {

	/**
	 * A flag string equal to "0" means off or false; any other non-empty value, such as "1" or
	 * "2", means on or true.
	 */
	public static final String ZERO_FLAG = "0";

	/**
	 * code 说明：大于 100000 的是本地 code
	 */
	public static final int CODE_PARAM_ERROR = 100001; // 本地错误
	public static final int CODE_NET_UNAVAILABLE = 100002; // 网络不可用

	private static PushActionDispatcher instance = null;

	private PushActionDispatcher() {
	}

	/**
	 * Lazily creates the shared instance with double-checked locking on the class object.
	 */
	public static PushActionDispatcher getInstance() {
		if (instance == null) {
			synchronized (PushActionDispatcher.class) {
				if (instance == null)
					instance = new PushActionDispatcher();
			}
		}
		return instance;
	}

    /**
     * The action must be non-empty and the bundle must hold a JSON object string, otherwise the
     * call returns with no callback and no notice.
     */
    synchronized public void dispatch(final Context context, final Intent intent,
									  final Bundle data, final String action) {
		if (isMissingArgs(context, data) || ObjectUtils.trimToEmptyNull(action))
			return;
		String actionData = data.getString("com_my_sdk_stpush_stp_action_data");
		if (ObjectUtils.trimToEmptyNull(actionData))
			return;
		JSONObject actionDataJson = null;
		// A parse failure is swallowed, so actionDataJson stays null and the emptiness check below
		// ends the call.
		try {
			actionDataJson = new JSONObject(actionData);
		} catch (JSONException e) {
		}
		if (ObjectUtils.isEmpty(actionDataJson))
			return;
		// An action matching no case falls through and does nothing.
		switch (action) {
			case "com.my.sdk.stpush.action.push_switch":
				setPushSwitch(context, actionDataJson);
				break;
			case "com.my.sdk.stpush.action.push_alias_bind":
				bindAlias(context, actionDataJson);
				break;
			case "com.my.sdk.stpush.action.push_alias_unbind":
				unbindAlias(context, actionDataJson);
				break;
			case "com.my.sdk.stpush.action.push_alias_query":
				queryAlias(context, actionDataJson);
				break;
			case "com.my.sdk.stpush.action.push_tag_set":
				setTags(context, actionDataJson);
				break;
			case "com.my.sdk.stpush.action.push_tag_query":
				queryTags(context, actionDataJson);
				break;
			case "com.my.sdk.stpush.action.push_tag_delete":
				unbindTags(context, actionDataJson);
				break;
			case "com.my.sdk.stpush.action.push_silent_time":
				setSilentTime(context, actionDataJson);
				break;
			case "com.my.sdk.stpush.action.report_penetrate_msg":
				reportPenetrateMsg(context, actionDataJson);
				break;
			case "com.my.sdk.stpush.action.stop":
				stopService(context);
				break;
			case "com.my.sdk.stpush.action.need_wake_up_app":
				setNeedWakeUpApp(context, actionDataJson);
				break;
		}
	}

	synchronized private void setPushSwitch(final Context context, final JSONObject data) {
		if (isMissingArgs(context, data))
			return;
		final String pushSwitch = data.optString("json_key_push_switch");
		if (ObjectUtils.trimToEmptyNull(pushSwitch))
			return;
		// For example, "0" gives open false, and "1" or "yes" gives open true.
		boolean open = !StringUtils.equalsChecker.equals(pushSwitch, ZERO_FLAG);
		LogUtils.e("pushSwitch>>" + pushSwitch);
		Map<String, Object> map = new HashMap<>();
		// The sent operate value is the inverse of the switch: opening sends "0" and closing sends
		// "1".
		map.put("operate", open ? "0" : "1");
		// An empty sn is passed, so postCommand adds no "callback" parameter for this request.
		requestCommand(context, ApiUrls.setSilentUrl, map, "", new PushCallback<JSONObject, String>() {

			@Override
			public void onSuccess(JSONObject result, String extra) {
				// The raw flag string is stored only after the server accepts it; on failure the
				// stored switch keeps its old value.
				KeyValueStore.setPushSwitchOn(context, pushSwitch);
			}

			@Override
			public void onFailure(int code, String error, String extra) {
			}
		});
	}

	/**
	 * Stores the wake-up flag locally only; no request is sent.
	 */
	synchronized private void setNeedWakeUpApp(final Context context, final JSONObject data) {
		LogUtils.e("setWakeUpApp");
		if (isMissingArgs(context, data))
			return;
		final String needWakeUpApp = data.optString("json_key_wake_up_app");
		if (ObjectUtils.trimToEmptyNull(needWakeUpApp))
			return;
		boolean need = !StringUtils.equalsChecker.equals(needWakeUpApp, ZERO_FLAG);
		LogUtils.e("needWakeUpApp>>" + needWakeUpApp);
		KeyValueStore.setNeedWakeUpApp(context, need);
	}

	/**
	 * optString yields "" for missing keys, so an absent alias is sent as an empty string rather
	 * than rejected.
	 */
	synchronized private void bindAlias(final Context context, JSONObject data) {
		if (isMissingArgs(context, data))
			return;
		String alias = data.optString("json_key_alias");
		final String sn = data.optString("json_key_sn");
		LogUtils.e("alias>>" + alias + "\nsn>>" + sn);
		Map<String, Object> map = new HashMap<>();
		map.put("alias", alias);
		requestCommand(context, ApiUrls.setAliasUrl, map, sn, new PushCallback<JSONObject, String>() {

			@Override
			public void onSuccess(JSONObject result, String extra) {
				// On success, extra is the "callback" value from the response's data object, not
				// the sn read above.
				notifyResult(context, extra, 0, BindAliasCmdMessage.class);
			}

			@Override
			public void onFailure(int code, String error, String extra) {
				notifyResult(context, extra, code, BindAliasCmdMessage.class);
			}
		});
	}

    synchronized private void unbindAlias(final Context context, JSONObject data) {
		if (isMissingArgs(context, data))
			return;
		String alias = data.optString("json_key_alias");
		final String sn = data.optString("json_key_sn");
		String self = data.optString("json_key_self");
		final boolean isSelf = !StringUtils.equalsChecker.equals(self, ZERO_FLAG);
		LogUtils.e("alias>>" + alias + "\nsn>>" + sn + "\nself>>" + isSelf);
		Map<String, Object> map = new HashMap<>();
		map.put("alias", alias);
		requestCommand(context, ApiUrls.unsetAliasUrl, map, sn, new PushCallback<JSONObject, String>() {

			@Override
			public void onSuccess(JSONObject result, String extra) {
				notifyResult(context, extra, 0, UnBindAliasCmdMessage.class);
			}

			@Override
			public void onFailure(int code, String error, String extra) {
				notifyResult(context, extra, code, UnBindAliasCmdMessage.class);
			}
		});
	}

	/**
	 * Sends no command-specific parameters; postCommand fills in the shared ones.
	 */
	synchronized private void queryAlias(final Context context, final JSONObject data) {
		if (isMissingArgs(context, data))
			return;
		final String sn = data.optString("json_key_sn");
		String self = data.optString("json_key_self");
		final boolean isSelf = !StringUtils.equalsChecker.equals(self, ZERO_FLAG);
		LogUtils.e("sn>>" + sn + "\nself>>" + isSelf);
		HashMap<String, Object> map = new HashMap<>();
		requestCommand(context, ApiUrls.getAliasUrl, map, sn, new PushCallback<JSONObject, String>() {

			@Override
			public void onSuccess(JSONObject result, String extra) {
				// The "alias" array becomes a string list; an empty result gives null, which is
				// passed on as the single extra value.
				ArrayList<String> aliasList = !ObjectUtils.isEmpty(result) ? AppUtils.toStringList(
						result.optJSONArray("alias")) : null;
				notifyResult(context, extra, 0, QueryAliasCmdMessage.class, aliasList);
			}

			@Override
			public void onFailure(int code, String error, String extra) {
				// Failure sends no list, so the notice carries only the sn and code.
				notifyResult(context, extra, code, QueryAliasCmdMessage.class);
			}
		});
	}

	/**
	 * The tag string goes into "tags" unchanged; splitting into several tags, if any, happens
	 * outside this method.
	 */
	synchronized private void setTags(final Context context, JSONObject data) {
		if (isMissingArgs(context, data))
			return;
		final String sn = data.optString("json_key_sn");
		String tag = data.optString("json_key_tag");
		LogUtils.e("sn>>" + sn + "\ntag>>" + tag);
		Map<String, Object> map = new HashMap<>();
		map.put("tags", tag);
		requestCommand(context, ApiUrls.setTagsUrl, map, sn, new PushCallback<JSONObject, String>() {

			@Override
			public void onSuccess(JSONObject result, String extra) {
				notifyResult(context, extra, 0, SetTagsCmdMessage.class);
			}

			@Override
			public void onFailure(int code, String error, String extra) {
				notifyResult(context, extra, code, SetTagsCmdMessage.class);
			}
		});
	}

	synchronized private void queryTags(final Context context, JSONObject data) {
		if (isMissingArgs(context, data))
			return;
		final String sn = data.optString("json_key_sn");
		LogUtils.e("sn>>" + sn);
		HashMap<String, Object> map = new HashMap<>();
		requestCommand(context, ApiUrls.getTagsUrl, map, sn, new PushCallback<JSONObject, String>() {

			@Override
			public void onSuccess(JSONObject result, String extra) {
				// Same conversion as queryAlias, reading the "tags" array.
				ArrayList<String> tagsList = !ObjectUtils.isEmpty(result) ? AppUtils.toStringList(
						result.optJSONArray("tags")) : null;
				notifyResult(context, extra, 0, QueryTagsCmdMessage.class, tagsList);
			}

			@Override
			public void onFailure(int code, String error, String extra) {
				notifyResult(context, extra, code, QueryTagsCmdMessage.class);
			}
		});
	}

	/**
	 * Mirrors setTags but posts to the unset-tags URL.
	 */
	synchronized private void unbindTags(final Context context, JSONObject data) {
		if (isMissingArgs(context, data))
			return;
		final String sn = data.optString("json_key_sn");
		String tag = data.optString("json_key_tag");
		LogUtils.e("sn>>" + sn + "\ntag>>" + tag);
		Map<String, Object> map = new HashMap<>();
		map.put("tags", tag);
		requestCommand(context, ApiUrls.unsetTagsUrl, map, sn, new PushCallback<JSONObject, String>() {

			@Override
			public void onSuccess(JSONObject result, String extra) {
				notifyResult(context, extra, 0, UnBindTagsCmdMessage.class);
			}

			@Override
			public void onFailure(int code, String error, String extra) {
				notifyResult(context, extra, code, UnBindTagsCmdMessage.class);
			}
		});
	}

	synchronized private void setSilentTime(final Context context, JSONObject data) {
		if (isMissingArgs(context, data))
			return;
		int hourBar = data.optInt("json_key_set_silent_time_hour_begin");
		int duration = data.optInt("json_key_set_silent_time_duration");
		LogUtils.e("beginHour>>" + hourBar + "\nduration>>" + duration);
	}

	/**
	 * 上报透传信息
     */
	private void reportPenetrateMsg(final Context context, JSONObject data) {
		if (isMissingArgs(context, data))
			return;
		String penetrateMsgStaticsType = data.optString("json_key_penetrate_msg_statics_type");
		String symbolId = data.optString("json_key_penetrate_msg_statics_row_id");
		LogUtils.e("penetrateMsgStaticsType>>" + penetrateMsgStaticsType + "\nsymbolId>>" + symbolId);
		BusinessDispatcher.getInstance().reportPenetrate(context, penetrateMsgStaticsType, symbolId);
	}

	synchronized private void stopService(final Context context) {
		if (ObjectUtils.isEmpty(context))
			return;
		LogUtils.e("stopService");
	}

	synchronized private boolean isMissingArgs(final Context context, final Bundle data) {
		return ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(data);
	}

	synchronized private boolean isMissingArgs(final Context context, final JSONObject data) {
		return ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(data);
	}

	/**
	 * extra is forwarded as varargs, so a single list argument arrives at NoticeDispatcher as a
	 * one-element array.
	 */
	synchronized private void notifyResult(final Context context, final String sn,
			int code, final Class cmdMsgClass, Object... extra) {
		// Non-zero codes up to 100000 become CODE_PARAM_ERROR, while 0 and local codes pass
		// through: 404 becomes 100001, and 100002 stays 100002.
		if (code != 0 && code <= 100000)
			code = CODE_PARAM_ERROR;
		LogUtils.e("sn>>" + sn + "\ncode>>" + code + "\nextra>>" + Arrays.toString(extra));
		Msg msg = new Msg();
		msg.setSn(sn);
		// The code travels in the Msg as a decimal string, for example "100002".
		msg.setCode(code + "");
		NoticeDispatcher.sendMessageNotice(context, msg, cmdMsgClass, extra);
	}

	/**
	 * 等待推送配置就绪后再发起命令请求
     */
	synchronized private void requestCommand(final Context context, final String url,
											 final Map<String, Object> paramMap, final String sn,
											 final PushCallback<JSONObject, String> callback) {
		// Both early failures report synchronously with the caller's sn, before any listener is
		// registered.
		if (ObjectUtils.isEmpty(context) || ObjectUtils.trimToEmptyNull(url)) {
			callbackFailure(callback, CODE_PARAM_ERROR, "context or url maybe null!!!", sn);
			return;
		}
		if (!ObjectUtils.isNetConnected(context)) {
			callbackFailure(callback, CODE_NET_UNAVAILABLE, "net not connected", sn);
			return;
		}
		PushConfigRegister register = PushConfigRegister.getInstance();
		// The command is sent only from onConfig; no request goes out until the register delivers
		// a config.
		register.addListener(new PushConfigRegister.EmptyRegisterListener() {

			@Override
			public void onConfig(PushConfig pushConfig) {
				// Each callback removes the listener first, so one request produces at most one
				// outcome even if the register fires again.
				removeSelf();
				if (PushConfig.isIllegal(pushConfig)) {
					callbackFailure(callback, CODE_PARAM_ERROR, "pushConfig Illegal",
							sn);
					return;
				}
				postCommand(context, pushConfig, url, paramMap, sn, callback);
			}

			@Override
			public void onReady() {
				removeSelf();
				// 100006 marks a ready signal that arrived without a config; 100004 below carries
				// the register's error text.
				callbackFailure(callback, 100006, "", sn);
			}

			@Override
			public void onError(String error) {
				removeSelf();
				callbackFailure(callback, 100004, error,
						sn);
			}

			private void removeSelf() {
				PushConfigRegister.getInstance().removeListener(this);
			}
		});
	}

	/**
	 * Repeats the argument checks because it can be reached from an asynchronous config callback.
	 */
	synchronized private void postCommand(final Context context, final PushConfig config,
			final String url, Map<String, Object> paramMap, final String sn,
			final PushCallback<JSONObject, String> callback) {
		if (ObjectUtils.isEmpty(context) || ObjectUtils.trimToEmptyNull(url)) {
			callbackFailure(callback, CODE_PARAM_ERROR, "context or url maybe null!!!", sn);
			return;
		}
		if (PushConfig.isIllegal(config)) {
			callbackFailure(callback, CODE_PARAM_ERROR, "pushConfig Illegal", sn);
			return;
		}
		// A non-null map is the caller's own map and is filled in place.
		paramMap = paramMap == null ? new HashMap<String, Object>() : paramMap;
		// 填充一些通用参数
		DeviceParams.fillParamMap(paramMap);
		paramMap.put("clientId", config.getClientId());
		paramMap.put("customerAppKey", config.getCustomerAppKey());
		// The sn goes out as "callback" only when it is non-empty, and the server is expected to
		// echo it back in data.callback.
		if (!ObjectUtils.trimToEmptyNull(sn))
			paramMap.put("callback", sn);
		// A per-request nonce goes in "ts" alongside the device parameters filled above.
		paramMap.put("ts", PushInfoHelper.getNonce());
		ParamRequest.create().request(url, paramMap, new HttpCallback<String, String>() {

			@Override
			public void onSuccess(String response, String originResponse, ResponseWrapper<String,
					Exception> responseWrapper) {
				parseResponse(callback, response);
			}

			@Override
			public void onFailure(String response, String errorMsg, ResponseWrapper<String,
					Exception> responseWrapper, Exception e) {
				// The local sn is passed here, so a network failure reaches the listener with the
				// sn the command was sent with.
				callbackFailure(callback, CODE_PARAM_ERROR, errorMsg, sn);
			}

			// The callback parameter shadows the outer one but is the same object.
			private void parseResponse(PushCallback<JSONObject, String> callback,
					String response) {
				try {
					final JSONObject resultJson = new JSONObject(response);
					String code = resultJson.optString("code");
					final JSONObject dataJson = resultJson.optJSONObject("data");
					// A response without a data object fails with an empty sn, because the sn can
					// only be recovered from that object.
					if (ObjectUtils.isEmpty(dataJson)) {
						callbackFailure(callback, CODE_PARAM_ERROR, "", "");
						return;
					}
					// Success and server-side failure both report the sn echoed in the response,
					// so a server that does not echo it yields "".
					String sn = dataJson.optString("callback");
					// Only a code of exactly "0" counts as success; any other code, including a
					// missing one, reports CODE_PARAM_ERROR.
					if (StringUtils.equalsChecker.equals(code, "0")) {
						callbackSuccess(callback, dataJson, sn);
					} else {
						callbackFailure(callback, CODE_PARAM_ERROR, "", sn);
					}
				} catch (Exception e) {
					LogUtils.e(e);
					callbackFailure(callback, CODE_PARAM_ERROR, ObjectUtils.isEmpty(e)
							? "" : e.toString(), "");
				}
			}
		});
	}

    synchronized private <T, Q> void callbackFailure(final PushCallback<T, Q> callback,
			int errorCode, String errorMsg, final Q extra) {
		// A null callback is silently ignored, so handlers may pass none.
		if (ObjectUtils.isEmpty(callback))
			return;
		callback.onFailure(errorCode, errorMsg, extra);
	}

	synchronized private <T, Q> void callbackSuccess(final PushCallback<T, Q> callback,
			final T result, final Q extra) {
		if (ObjectUtils.isEmpty(callback))
			return;
		callback.onSuccess(result, extra);
	}

	/**
	 * Q carries the sn in every use here, and errorCode uses the local codes above.
	 */
	public interface PushCallback<T, Q> {

		void onSuccess(T result, Q extra);

		void onFailure(int errorCode, String errorMsg, Q extra);
	}
}
