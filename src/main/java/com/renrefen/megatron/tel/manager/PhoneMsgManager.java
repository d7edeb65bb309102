/*
 * Sends the number as the mobile parameter to the segment endpoint, parses the JSON reply with
 * Gson and copies the location fields into a PhoneMsg. Every path ends in one callback call:
 * onPhoneMsg on a usable result, otherwise onFailed with code -1.
 */
package com.renrefen.megatron.tel.manager;

import com.google.gson.Gson;
import com.renrefen.megatron.common.bean.PhoneMsg;
import com.renrefen.megatron.common.serverbean.ServerPhoneMsg;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.http.HttpRequests;
import com.pelraria.business.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 号码归属地（号段）查询，结果在主线程回调
 */
public class PhoneMsgManager {

    public interface PhoneMsgCallback {
        void onPhoneMsg(PhoneMsg msg);

        void onFailed(Integer code, String msg);
    }

    private PhoneMsgManager() {
    }

    public static void queryPhoneMsg(String phoneNum, final PhoneMsgCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNum);
        HttpRequests.get(ApiUrls.SEGMENT_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                ServerPhoneMsg serverPhoneMsg;
                try {
                    // Malformed JSON is caught and treated as a null parse, so it lands in the
                    // failure branch instead of escaping the HTTP callback.
                    serverPhoneMsg = new Gson().fromJson(response, ServerPhoneMsg.class);
                } catch (Exception e) {
                    serverPhoneMsg = null;
                }
                // 返回的 code 为 "0" 且带 data 才算查到
                if (serverPhoneMsg == null || !"0".equals(serverPhoneMsg.getCode()) || serverPhoneMsg.getData() == null) {
                    // When parsing failed, the raw response becomes the failure message; otherwise
                    // the server's msg is used. -1 is the only code this class reports.
                    callback.onFailed(-1, serverPhoneMsg == null ? response : serverPhoneMsg.getMsg());
                    return;
                }
                ServerPhoneMsg.DataBean data = serverPhoneMsg.getData();
                PhoneMsg phoneMsg = new PhoneMsg();
                phoneMsg.setMts_key(data.getMts_key());
                phoneMsg.setProv(data.getProv());
                phoneMsg.setCity(data.getCity());
                phoneMsg.setType(data.getType());
                callback.onPhoneMsg(phoneMsg);
            }

            @Override
            public void onFailure(String errorMsg) {
                callback.onFailed(-1, errorMsg);
            }
        });
    }
}
