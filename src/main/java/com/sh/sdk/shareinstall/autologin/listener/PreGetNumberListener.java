/*
 * Reports either the pre-fetched mobile number or an error text.
 */
package com.sh.sdk.shareinstall.autologin.listener;

/**
 * 预取号结果
 */
public interface PreGetNumberListener {

    void onPreGetNumberSuccess(String mobile);

    void onPreGetNumberError(String msg);
}
