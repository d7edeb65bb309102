/*
 * Waits for the cloud config and then runs number pre-fetch on the controller. On failure, the
 * listener, if there is one, gets the init-failed message instead.
 */
package com.sh.sdk.shareinstall.autologin.business;

import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;

/**
 * 动态配置就绪后预取号
 */
class PreGetNumberCallback extends AvoidPwdLoginImpl.CloudConfigCallback {

    private final AvoidPwdLoginImpl impl;
    private final PreGetNumberListener listener;

    PreGetNumberCallback(AvoidPwdLoginImpl impl, PreGetNumberListener listener) {
        // Supplies the enclosing AvoidPwdLoginImpl that the inner superclass needs.
        impl.super();
        this.impl = impl;
        this.listener = listener;
    }

    @Override
    public void onSuccess2() {
        impl.getController().preGetNumber(listener);
    }

    @Override
    public void onFailure() {
        if (listener != null) {
            listener.onPreGetNumberError("初始化失败");
        }
    }
}
