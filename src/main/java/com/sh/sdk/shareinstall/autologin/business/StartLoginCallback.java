/*
 * Holds the activity and listener until the cloud config answers, then starts login through the
 * controller. On failure it reports operator "-1" with code "1002" to the listener, if there is
 * one.
 */
package com.sh.sdk.shareinstall.autologin.business;

import android.app.Activity;

import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;

/**
 * 动态配置就绪后开始一键登录
 */
class StartLoginCallback extends AvoidPwdLoginImpl.CloudConfigCallback {

    private final AvoidPwdLoginImpl impl;
    private final Activity activity;
    private final AvoidPwdLoginListener listener;

    StartLoginCallback(AvoidPwdLoginImpl impl, Activity activity, AvoidPwdLoginListener listener) {
        // Supplies the enclosing AvoidPwdLoginImpl that the inner superclass needs.
        impl.super();
        this.impl = impl;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onSuccess2() {
        impl.getController().startLogin(activity, listener);
    }

    @Override
    public void onFailure() {
        if (listener != null) {
            listener.onGetLoginTokenFaild("-1", "1002", "初始化失败");
        }
    }
}
