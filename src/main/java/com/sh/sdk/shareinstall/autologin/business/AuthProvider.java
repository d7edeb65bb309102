/*
 * Declares one carrier login provider in which every operation has two names, and each default
 * forwards to its partner name. An implementation overrides one name of each pair and callers may
 * use either. Pre-fetch, page launch and both status checks all follow this pattern.
 */
package com.sh.sdk.shareinstall.autologin.business;

import android.app.Activity;

import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;

/**
 * 一个运营商的一键登录：预取号、拉起授权页。
 * 移动、电信用 resume/preLogin/...，联通用 onActivityStart/preGetNumber/...：两套名字说的是同一件事，
 * 每个实现写其中一套，另一套转过去。
 */
public interface AuthProvider {

    /** 拉起授权页（未预取号时先预取号） */
    default void resume(Activity activity) {
        onActivityStart(activity);
    }

    default void onActivityStart(Activity activity) {
        resume(activity);
    }

    default void setPreGetNumberListener(PreGetNumberListener listener) {
        setPreNumberListener(listener);
    }

    default void setPreNumberListener(PreGetNumberListener listener) {
        setPreGetNumberListener(listener);
    }

    /** 预取号，autoLogin 为 false 时成功后接着拉起授权页 */
    default void preLogin(boolean autoLogin) {
        preGetNumber(autoLogin);
    }

    default void preGetNumber(boolean isImmediatelyAuth) {
        preLogin(isImmediatelyAuth);
    }

    /**
     * Both status pairs work the same way: the answer comes from whichever name of the pair the
     * implementation overrides.
     */
    default boolean isPreLoginSuccess() {
        return hasAccessCode();
    }

    default boolean hasAccessCode() {
        return isPreLoginSuccess();
    }

    default boolean isAuthPageShowing() {
        return isAuthActivityShowing();
    }

    default boolean isAuthActivityShowing() {
        return isAuthPageShowing();
    }
}
