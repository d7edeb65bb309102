/*
 * Declares the one-click login surface that callers program against. Results of setup, pre-fetch,
 * login and status queries arrive through listener arguments rather than return values. Only
 * isAvailable answers directly. Setup takes a separate page theme per carrier.
 */
package com.sh.sdk.shareinstall.autologin.business.api;

import android.app.Activity;
import android.content.Context;

import cn.com.chinatelecom.account.sdk.AuthViewConfig;

import com.sh.sdk.shareinstall.autologin.bean.CmccAuthThemeConfigModel;
import com.sh.sdk.shareinstall.autologin.bean.UnicomAuthThemeConfigModel;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginInitListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginStatusCallBack;
import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;

/**
 * 一键登录服务
 */
public interface AutoLoginService {

    void startLogin(Activity activity, AvoidPwdLoginListener listener);

    void initSdk(Context context, CmccAuthThemeConfigModel cmccAuthTheme, AuthViewConfig configTele,
                 UnicomAuthThemeConfigModel unicomAuthTheme, AvoidPwdLoginInitListener listener);

    void queryStatus(AvoidPwdLoginStatusCallBack listener);

    void preGetNumber(PreGetNumberListener listener);

    void cancelCountdown();

    void releaseAll();

    boolean isAvailable();
}
