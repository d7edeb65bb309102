package com.renrefen.megatron.login.a;

/**
 * 登录回调  <--->  LoginInfoCallback
 */
public interface LoginCallback {
    /**
     * 错误回调
     */
    void onError(String msg);

    /**
     * 登录结果回调
     */
    void onResult(int type, int code, String message);
}
