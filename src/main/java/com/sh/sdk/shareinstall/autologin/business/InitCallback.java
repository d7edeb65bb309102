/*
 * Defers carrier SDK setup until the cloud config answers. On success, the captured themes,
 * context and listener are handed to the controller's init. On failure, the init listener gets an
 * error instead. Being a subclass of an inner class, it must be given the enclosing
 * AvoidPwdLoginImpl explicitly.
 */
package com.sh.sdk.shareinstall.autologin.business;

import android.content.Context;

import cn.com.chinatelecom.account.sdk.AuthViewConfig;

import com.sh.sdk.shareinstall.autologin.bean.CmccAuthThemeConfigModel;
import com.sh.sdk.shareinstall.autologin.bean.UnicomAuthThemeConfigModel;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginInitListener;

/**
 * 动态配置就绪后初始化各运营商 SDK
 */
class InitCallback extends AvoidPwdLoginImpl.CloudConfigCallback {

    private final AvoidPwdLoginImpl impl;
    private final Context context;
    private final CmccAuthThemeConfigModel cmccAuthTheme;
    private final AuthViewConfig configTele;
    private final UnicomAuthThemeConfigModel unicomAuthTheme;
    private final AvoidPwdLoginInitListener listener;

    InitCallback(AvoidPwdLoginImpl impl, Context context, CmccAuthThemeConfigModel cmccAuthTheme, AuthViewConfig configTele,
                 UnicomAuthThemeConfigModel unicomAuthTheme, AvoidPwdLoginInitListener listener) {
        // The qualified super call binds the inner superclass to the given impl; Java requires it
        // as the first statement of the constructor.
        impl.super();
        this.impl = impl;
        this.context = context;
        this.cmccAuthTheme = cmccAuthTheme;
        this.configTele = configTele;
        this.unicomAuthTheme = unicomAuthTheme;
        this.listener = listener;
    }

    @Override
    public void onSuccess2() {
        impl.getController().init(context, cmccAuthTheme, configTele, unicomAuthTheme, listener);
    }

    @Override
    public void onFailure() {
        // With no listener, a failure passes silently.
        if (listener != null) {
            listener.onInitError("初始化失败");
        }
    }
}
