/*
 * Looks up the CHANNEL meta-data entry of this application and returns it as a string. The result
 * is an empty string for a null context, a missing entry or a lookup failure.
 */
package com.gx.easttv.core.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * <p>渠道号</p>
 * 读取 AndroidManifest 中 application 的 meta-data "CHANNEL"。
 */
public class ChannelUtils {

    public static final String CHANNEL_KEY = "CHANNEL";

    /**
     * 没有配置时返回 ""
     */
    public static String getChannel(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(CHANNEL_KEY) == null) {
                return "";
            }
            // The entry may be stored as a non-string value, so it is converted: a numeric
            // manifest value such as 123 becomes "123".
            return String.valueOf(metaData.get(CHANNEL_KEY));
        } catch (Exception e) {
            return "";
        }
    }
}
