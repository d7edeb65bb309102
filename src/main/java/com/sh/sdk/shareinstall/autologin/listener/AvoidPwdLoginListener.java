/*
 * Receives the login outcome: token and mobile on success, operator type with code and message on
 * failure, or a notice that another way was chosen.
 */
package com.sh.sdk.shareinstall.autologin.listener;

/**
 * 一键登录取号结果
 */
public interface AvoidPwdLoginListener {

    /**
     * @param operatorType 运营商 1:电信 2:移动 3:联通
     */
    void onGetLoginTokenSuccess(String operatorType, String token, String secureMobile);

    void onGetLoginTokenFaild(String operatorType, String code, String errorMsg);

    /** 用户在授权页选择了其他登录方式 */
    void onOtherWayLogin();
}
