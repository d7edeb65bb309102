/*
 * Static key-value store whose methods all share one SharedPreferences field, which only init
 * sets, with the application context. Writes go through apply, so a reader sees them at once while
 * the disk write is queued in the background.
 */
package com.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设备信息模块的键值存储；init 之前读取返回默认值，写入被忽略。
 */
public class Prefs {

    private static final String NAME = "device_info_prefs";
    private static SharedPreferences prefs;

    public static synchronized void init(Context context) {
        // Later calls, and calls with a null context, leave the first opened file in place.
        if (prefs == null && context != null) {
            prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
    }

    public static String getString(String key, String defValue) {
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs == null ? defValue : prefs.getInt(key, defValue);
    }

    public static void putString(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public static void putInt(String key, int value) {
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }
}
