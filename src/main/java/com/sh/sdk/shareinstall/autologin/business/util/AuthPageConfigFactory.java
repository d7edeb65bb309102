/*
 * Returns a telecom authorization page configuration built only from the builder's defaults.
 */
package com.sh.sdk.shareinstall.autologin.business.util;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;

/**
 * 电信授权页布局
 */
public class AuthPageConfigFactory {

    public static AuthPageConfig create() {
        return new AuthPageConfig.Builder().build();
    }
}
