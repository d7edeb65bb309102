package com.renrefen.megatron.login.a;

import com.pelraria.business.app.account.bean.LoginInfo;

/**
 * 登录回调  <--->  LoginCallback
 */
public interface LoginInfoCallback {

    /**
     * 登录结果回调
     */
    void onResult(int type, int code, String msg);

    /**
     * 登录成功回调
     */
    void onSuccess(LoginInfo loginInfo);
}
