/*
 * Keeps the channel id (qid) stable across starts. initQid reads the saved value and, only when
 * none is saved, resolves it from the manifest and stores both the full and the cleaned form. The
 * result is cached in a static field and passed to DeviceInfo. getQid and getCleanQid read the
 * cache or the saved preferences, so initQid has to run first for the manifest value to be used.
 */
package com.pelraria.business.app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.pelraria.business.PrefKeys;
import com.pelraria.business.common.storage.prefs.CacheHelper;

/**
 * 渠道号（qid）：首次从清单 meta-data “APP_QID”（没有则为 "null"）读出并保存，之后读保存的值
 */
public class AppQidManager {

    public static final String META_QID = "APP_QID";
    public static final String DEFAULT_QID = "null";

    /**
     * The cached value; it stays null until initQid or the first getQid call.
     */
    private static String qid;

    private AppQidManager() {
    }

    public static synchronized void initQid(Context context) {
        String saved = CacheHelper.getString(PrefKeys.APP_QID_KEY, "");
        if (TextUtils.isEmpty(saved)) {
            saved = resolveQid(context);
            // Even the "null" default is saved, so later starts never read the manifest again.
            CacheHelper.putString(PrefKeys.APP_QID_KEY, saved);
            CacheHelper.putString(PrefKeys.APP_CLEAN_QID_KEY, cleanOf(saved));
        }
        qid = saved;
        DeviceInfo.setChannelQid(saved);
    }

    /**
     * 清单里配置的渠道号
     */
    public static String resolveQid(Context context) {
        if (context == null) {
            return DEFAULT_QID;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(META_QID);
                // Meta-data may be stored as an integer, so toString also covers numeric channel
                // ids. An empty value falls back to the default.
                if (value != null && !TextUtils.isEmpty(value.toString())) {
                    return value.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return DEFAULT_QID;
    }

    public static synchronized String getQid() {
        if (qid == null) {
            // When nothing is saved yet, this returns "null" without consulting the manifest, and
            // that value stays cached.
            qid = CacheHelper.getString(PrefKeys.APP_QID_KEY, DEFAULT_QID);
        }
        return qid;
    }

    /**
     * 去掉版本后缀的渠道号（“xiaomi_12” 为 “xiaomi”）
     */
    public static String getCleanQid() {
        String clean = CacheHelper.getString(PrefKeys.APP_CLEAN_QID_KEY, "");
        return TextUtils.isEmpty(clean) ? cleanOf(getQid()) : clean;
    }

    static String cleanOf(String value) {
        if (value == null) {
            return "";
        }
        int index = value.indexOf('_');
        // Cuts at the first underscore only when it is not the first character, so "a_b_c" becomes
        // "a" while "_x" stays "_x".
        return index > 0 ? value.substring(0, index) : value;
    }
}
