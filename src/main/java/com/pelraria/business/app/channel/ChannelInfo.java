/*
 * Reads the version name and code from the package info, falling back to "" and 0 on a null
 * context or a lookup failure. It also exposes the channel from AppQidManager and keeps a ready
 * flag that other code sets and reads.
 */
package com.pelraria.business.app.channel;

import android.content.Context;

/**
 * 渠道与版本信息
 */
public class ChannelInfo {

    /**
     * Volatile, so a value set on one thread is seen by readers on another.
     */
    private static volatile boolean channelReady;

    private ChannelInfo() {
    }

    /**
     * The context is not used; the value comes from AppQidManager's cache or saved preference.
     */
    public static String getChannel(Context context) {
        return AppQidManager.getQid();
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 首次打开时为 true（渠道信息待上报）
     */
    public static void setChannelReady(boolean ready) {
        channelReady = ready;
    }

    public static boolean isChannelReady() {
        return channelReady;
    }
}
