/*
 * Persists push configuration as a JSON string in KeyValueStore under one fixed key; saveAppQid
 * writes it and loadConfig reads it back.
 */
package com.my.sdk.stpush.common.util;

import android.content.Context;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.core_framework.util.text.StringUtils;
import com.my.sdk.stpush.global.StPushConfig2;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigStore {

    /**
     * 保存 qid 配置
     *
     * @param context 上下文
     */
    public static void saveAppQid(Context context, StPushConfig2 config) {
        if (null == context) {
            return;
        }
        if (null == config) {
            return;
        }
        try {
            String qid = config.getAppQid();

            // Each save rebuilds the JSON from scratch, so the stored value holds only the qid and
            // replaces whatever was stored before; a null qid leaves the key out of the JSON.
            JSONObject json = new JSONObject();
            json.put("com_my_sdk_stpush_common_base_app_qid_origin", qid);

            String string = json.toString();
            LogUtils.i("config>>" + string);
            KeyValueStore.putValue(context, "com_my_sdk_stpush_common_base_config",
                    string);

        } catch (JSONException e) {
            //ignore
        }
    }

    /**
     * 从本地读取出配置
     *
     * @param context 上下文
     */
    public static void loadConfig(Context context) {
        if (null == context) {
            return;
        }
        try {
            String json = KeyValueStore.getValue(context,
                    "com_my_sdk_stpush_common_base_config");
            if (StringUtils.isEmpty(StringUtils.trimToEmpty(json))) {
                return;
            }

            // Parses the stored string and logs it next to the StPushConfig2 instance; a blank
            // value or invalid JSON returns silently.
            JSONObject jsonObject = new JSONObject(json);

            StPushConfig2 config = StPushConfig2.getInstance();
            LogUtils.w("json>>"+json
                    +"\njsonObject>>"+jsonObject.toString()
                    +"\nconfig>>"+config);

        } catch (JSONException ex) {
            //ignore
        }
    }
}
