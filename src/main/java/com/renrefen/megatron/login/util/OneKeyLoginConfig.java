/*
 * Supplies the one-key login parameters: the app key is read from DeviceReport, and the app id and
 * secret getters return empty strings.
 */
package com.renrefen.megatron.login.util;

import android.content.Context;

import com.pelraria.business.app.channel.DeviceReport;

/**
 * 一键登录（ShareInstall SDK）的参数：app key 来自清单的 SHARE_INSTALL_APPKEY，
 * 各运营商的 app id、secret 由 SDK 从服务端取得，这里不另配。
 */
public class OneKeyLoginConfig {

    public static String getAppId() {
        return "";
    }

    public static String getAppKey(Context context) {
        return DeviceReport.getShareInstallAppKey();
    }

    public static String getAppSecret() {
        return "";
    }
}
