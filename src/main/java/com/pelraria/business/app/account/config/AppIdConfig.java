/*
 * Holds third-party app ids in static fields, which init fills from string resources looked up by
 * name. Until init runs, or where a resource is missing, each field keeps its previous value,
 * empty at start.
 */
package com.pelraria.business.app.account.config;

import android.content.Context;

/**
 * 第三方平台的 appId：init 时从应用资源 wx_app_id、qq_app_id 读取
 */
public class AppIdConfig {

    /** 微信小程序原始 id */
    public static String MINI_PROGRAM_ORIGINAL_ID = "";

    public static String WX_APP_ID = "";

    public static String QQ_APP_ID = "";

    private AppIdConfig() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        WX_APP_ID = readString(context, "wx_app_id", WX_APP_ID);
        QQ_APP_ID = readString(context, "qq_app_id", QQ_APP_ID);
        MINI_PROGRAM_ORIGINAL_ID = readString(context, "wx_mini_program_id", MINI_PROGRAM_ORIGINAL_ID);
    }

    private static String readString(Context context, String name, String defValue) {
        // getIdentifier returns 0 when the app's package has no such string resource, and then the
        // current value is kept.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            return defValue;
        }
        return context.getString(id);
    }
}
