/*
 * Sends WeChat authorization requests through the shared IWXAPI and holds the callbacks that will
 * receive the outcome. requestAuth and requestAuthWithStatus each store their callback and send a
 * SendAuth request with the same scope and state. Results come back through the public onAuthError
 * and onAuthCode methods. These fan out to whichever callbacks are stored at that moment, and
 * onAuthCode also fetches user info for the status callback through WeChatLoginModel. The
 * singleton keeps the application context and a stored access token that is reread when a code
 * arrives.
 */
package com.renrefen.megatron.login.auth;

import android.content.Context;

import com.renrefen.megatron.login.a.LoginCallback;
import com.renrefen.megatron.login.a.LoginInfoCallback;
import com.renrefen.megatron.login.model.WeChatLoginModel;
import com.renrefen.megatron.login.util.AccessTokenKeeper;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.bean.Oauth2AccessToken;
import com.pelraria.business.utils.wechat.WxApiManager;
import com.pelraria.lib.common.util.CommonUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信授权管理类
 */
public class WeChatAuthManager {

    private static WeChatAuthManager instance;
    /**
     * Application context, taken once in the constructor and used for every token read.
     */
    private Context context;
    /**
     * Holds the most recent requestAuth callback. It stays set after a result, so a later result
     * reaches it again.
     */
    private LoginCallback authCallback;
    private LoginInfoCallback statusCallback;
    private Oauth2AccessToken accessToken;
    private IWXAPI wxApi;

    private WeChatAuthManager() {
        context = AppContext.getContext();
        // Loads the access token stored for key 2 at construction. onAuthCode rereads it, so this
        // value can go stale.
        accessToken = AccessTokenKeeper.readAccessToken(context, 2);
        wxApi = WxApiManager.getInstance(context).getApi();
    }

    public static WeChatAuthManager getInstance() {
        if (instance == null) {
            synchronized (WeChatAuthManager.class) {
                if (instance == null) {
                    instance = new WeChatAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * 授权错误
     *
     * @param errorCode 错误码
     */
    public void onAuthError(int errorCode) {
        // Error 1 maps to ERROR_CODE_FAILED and error 2 to ERROR_CODE_CANCELLED, each sent to both
        // stored callbacks with platform 2. Any other code is ignored.
        switch (errorCode) {
            case 1:
                if (this.statusCallback != null) {
                    this.statusCallback.onResult(2, WeChatAuthDispatcher.ERROR_CODE_FAILED, "");
                }
                if (this.authCallback != null) {
                    this.authCallback.onResult(2, WeChatAuthDispatcher.ERROR_CODE_FAILED, "");
                }
                break;
            case 2:
                if (this.statusCallback != null) {
                    this.statusCallback.onResult(2, WeChatAuthDispatcher.ERROR_CODE_CANCELLED, "");
                }
                if (this.authCallback != null) {
                    this.authCallback.onResult(2, WeChatAuthDispatcher.ERROR_CODE_CANCELLED, "");
                }
                break;
            default:

                break;
        }
    }

    /**
     * 拉微信授权成功
     *
     * @param code 临时授权码
     */
    public void onAuthCode(String code) {
        if (!CommonUtils.isNull(this.authCallback)) {
            this.authCallback.onError(code);
        }
        if (CommonUtils.isNull(this.statusCallback)) {
            return;
        }
        // The token is reread from storage at this point, so a token saved since construction is
        // used.
        this.accessToken = AccessTokenKeeper.readAccessToken(this.context, 2);
        // Only the status callback gets user info. Without one, the code goes no further than the
        // auth callback.
        WeChatLoginModel wechatManager = new WeChatLoginModel();
        wechatManager.requestUserInfo(this.accessToken, this.statusCallback);
    }

    /**
     * 请求登录
     *
     * @param callback 回調
     */
    public void requestAuth(final LoginCallback callback) {
        this.authCallback = callback;
        // Clearing the status callback keeps a result from also triggering a user-info fetch.
        this.statusCallback = null;

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_walk";
        // Sends the request and returns at once. The outcome arrives later through onAuthError or
        // onAuthCode.
        this.wxApi.sendReq(req);
    }

    /**
     * 请求登录,获取登录状态
     *
     * @param statusCallback 回調
     */
    public void requestAuthWithStatus(LoginInfoCallback statusCallback) {
        // A previously stored auth callback is left in place, so both callbacks can receive the
        // same result.
        this.statusCallback = statusCallback;

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_walk";
        this.wxApi.sendReq(req);
    }

    /**
     * 微信是否安装
     * @return boolean
     */
    public boolean isWeChatInstalled(){
        // Asks the shared IWXAPI at call time, so installing or removing the client is reflected
        // at once.
        return wxApi.isWXAppInstalled();
    }
}
