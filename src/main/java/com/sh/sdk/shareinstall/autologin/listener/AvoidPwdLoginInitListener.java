/*
 * Reports whether one-click login setup finished; an error carries only a text message.
 */
package com.sh.sdk.shareinstall.autologin.listener;

/**
 * 一键登录初始化结果
 */
public interface AvoidPwdLoginInitListener {

    void onInitError(String errorMsg);

    void onInitSuccess();
}
