/*
 * Receives confirm or cancel from a custom authorization page; UnicomLoginAuthActivity passes "3"
 * in both cases.
 */
package com.sh.sdk.shareinstall.autologin.business.callback;

/**
 * 自定义授权页的结果，token 为运营商类型
 */
public interface AuthResultCallback {

    void onAuthResult(String token);

    void onAuthCancel(String token);
}
