/*
 * Reports whether the carrier login configuration could be fetched; a failure carries no detail.
 */
package com.sh.sdk.shareinstall.autologin.business.callback;

import com.sh.sdk.shareinstall.autologin.bean.AutoLoginConfig;

/**
 * 运营商配置获取结果
 */
public interface AutoLoginListener {

    void onSuccess(AutoLoginConfig config);

    void onFailure();
}
