/*
 * Answers a status query in one call, with setup state, pre-fetch state and operator type.
 */
package com.sh.sdk.shareinstall.autologin.listener;

/**
 * 一键登录状态：是否初始化成功、是否预取号成功、运营商类型（-1 未知）
 */
public interface AvoidPwdLoginStatusCallBack {

    void callBack(boolean isInitSuccess, boolean isPreGetNumberSuccess, String operatorType);
}
