/*
 * Requests an SMS verification code for a mobile number and reduces the server reply to a plain
 * success or an error message for the caller. The class is a lazily created singleton. The only
 * parameter is the number, posted through RequestHelper, and a server code of "0" is the only
 * success.
 */
package com.renrefen.megatron.login.api;

import com.renrefen.megatron.common.net.RequestHelper;
import com.renrefen.megatron.common.net.ResultCallback;
import com.renrefen.megatron.common.serverbean.ServerStateAndMsg;
import com.pelraria.business.ApiUrls;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录相关接口：短信验证码
 */
public class LoginApi {

    /**
     * Created on the first getInstance call, and the synchronized getter keeps two threads from
     * creating two instances.
     */
    private static LoginApi instance;

    public static synchronized LoginApi getInstance() {
        if (instance == null) {
            instance = new LoginApi();
        }
        return instance;
    }

    /**
     * 给手机号发验证码，成功回调空串，失败回调服务端信息
     */
    public void requestSmsCode(String mobile, final ResultCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        RequestHelper.post(ApiUrls.VERIFICATION_CODE_URL, params, new ResultCallback<ServerStateAndMsg>() {
            @Override
            public void onSuccess(ServerStateAndMsg data) {
                // A null reply or any code other than "0" counts as a failure. A null reply
                // reports an empty message, so callers need their own fallback text.
                if (CommonUtils.isNull(data) || !"0".equals(data.code)) {
                    callback.onError(CommonUtils.isNull(data) ? "" : data.msg);
                    return;
                }
                callback.onSuccess("");
            }

            @Override
            public void onError(String message) {
                // Transport errors pass their message through unchanged.
                callback.onError(message);
            }
        });
    }
}
