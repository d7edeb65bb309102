/*
 * Exchanges a WeChat OAuth token for the user's profile and packs it into a LoginInfo. The token
 * is validated locally first. Then a GET goes out with access_token and openid, and the JSON reply
 * is parsed with org.json. Every outcome goes back through the single LoginInfoCallback: onSuccess
 * with the filled LoginInfo, or onResult with platform 2, an error code from WeChatAuthDispatcher
 * and a message. No state is kept between calls.
 */
package com.renrefen.megatron.login.model;

import com.renrefen.megatron.login.a.LoginInfoCallback;
import com.renrefen.megatron.login.auth.WeChatAuthDispatcher;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.bean.Oauth2AccessToken;
import com.pelraria.business.http.HttpRequests;
import com.pelraria.business.http.ResponseCallback;
import com.pelraria.lib.common.util.CommonUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 用微信授权令牌取微信用户信息
 */
public class WeChatLoginModel {

    /**
     * The same number that LoginModel's third-party login uses for WeChat.
     */
    private static final int PLATFORM_WECHAT = 2;

    public void requestUserInfo(final Oauth2AccessToken token, final LoginInfoCallback callback) {
        // With no callback, the request is not made at all.
        if (CommonUtils.isNull(callback)) {
            return;
        }
        // A missing or expired token fails at once with the denied code, and no network call is
        // made.
        if (CommonUtils.isNull(token) || !token.isSessionValid()) {
            callback.onResult(PLATFORM_WECHAT, WeChatAuthDispatcher.ERROR_CODE_DENIED, "access token invalid");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token.getToken());
        // The token's uid is sent as openid.
        params.put("openid", token.getUid());
        HttpRequests.get(ApiUrls.WEIXIN_USER_INFO_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // WeChat reports errors inside a normal reply through errcode. A missing
                    // errcode counts as 0, which means success.
                    if (json.optInt("errcode", 0) != 0) {
                        callback.onResult(PLATFORM_WECHAT, WeChatAuthDispatcher.ERROR_CODE_FAILED, json.optString("errmsg"));
                        return;
                    }
                    // Missing fields become empty strings through optString, or 0 for sex through
                    // optInt.
                    LoginInfo info = new LoginInfo();
                    info.setPlatform(PLATFORM_WECHAT);
                    info.setOpenId(json.optString("openid"));
                    info.setUnionid(json.optString("unionid"));
                    info.setNickname(json.optString("nickname"));
                    info.setSex(json.optInt("sex"));
                    info.setFigureurl(json.optString("headimgurl"));
                    info.setOauthToken(token);
                    callback.onSuccess(info);
                } catch (Exception e) {
                    callback.onResult(PLATFORM_WECHAT, WeChatAuthDispatcher.ERROR_CODE_FAILED, "response parsing error");
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // HTTP-level failures use the failed code with the transport message.
                callback.onResult(PLATFORM_WECHAT, WeChatAuthDispatcher.ERROR_CODE_FAILED, errorMsg);
            }
        });
    }
}
