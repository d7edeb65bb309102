/*
 * Supplies a NotificationCompat.Builder for either an audible or a silent notification. On API 26
 * and above, when the support library has the (Context, String) Builder constructor,
 * NoticeChannels builds it from the optional outside channel key. Below API 26, without that
 * constructor, or when NoticeChannels throws, a plain auto-cancel builder is returned. Both paths
 * return null for a missing context or NotificationManager, so callers must check the result.
 */
package com.my.sdk.stpush.business.notice;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.core_framework.log.LogUtils;

import java.lang.reflect.Constructor;

/**
 * 构建通知的ui
 */
public final class NotificationBuilders {

    /**
     * The convenience overloads pass an empty channel key; this one also defaults to the audible
     * builder.
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context context, NotificationManager notifyManager) {
        return createNotificationBuilder(context, notifyManager, "", false);
    }

    public static NotificationCompat.Builder createNotificationBuilder(Context context, NotificationManager notifyManager, boolean isSilence) {
        return createNotificationBuilder(context, notifyManager, "", isSilence);
    }

    /**
     * 功能：构建通知的ui
     */
    public static NotificationCompat.Builder createNotificationBuilder(Context context,
                                                                       NotificationManager notifyManager,
                                                                       String outsideChannelKey, boolean isSilence) {
        if (isSilence) {
            return createSilenceNotificationBuilder(context, notifyManager, outsideChannelKey);
        }
        return createVoiceNotificationBuilder(context, notifyManager, outsideChannelKey);
    }

    private static NotificationCompat.Builder createVoiceNotificationBuilder(Context context, NotificationManager notifyManager, String outSideChannelKey) {
        if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(notifyManager)) {
            return null;
        }
        // Below API 26 there are no notification channels, so the single-argument legacy
        // constructor is used.
        if (Build.VERSION.SDK_INT < 26) {
            return new NotificationCompat.Builder(context).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
        }
        // When reflection finds no (Context, String) Builder constructor, the legacy builder is
        // used even on API 26 and above.
        if (!isNotificationCompatAvailable()) {
            return new NotificationCompat.Builder(context).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
        }
        try {
            // Any throwable from the channel builder is logged and replaced by the legacy builder,
            // so a channel error never reaches the caller.
            return NoticeChannels.createHighPriorityBuilder(context, notifyManager, outSideChannelKey);
        } catch (Throwable e) {
            LogUtils.e("STLOG getVoiceNotifyBuilder|" + e);
            return new NotificationCompat.Builder(context).setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL);
        }
    }

    private static NotificationCompat.Builder createSilenceNotificationBuilder(Context context, NotificationManager notifyManager, String outsideChannelKey) {
        if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(notifyManager)) {
            return null;
        }
        if (Build.VERSION.SDK_INT < 26) {
            // The silent legacy builder clears vibration (null, then the one-entry pattern {0}),
            // sound and lights. setDefaults gets the fixed value 8 in place of DEFAULT_ALL.
            return new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setVibrate(null).setVibrate(new long[]{0})
                    .setSound(null).setLights(0, 0, 0)
                    .setDefaults(8);
        }
        if (!isNotificationCompatAvailable()) {
            return new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setVibrate(null).setVibrate(new long[]{0})
                    .setSound(null).setLights(0, 0, 0)
                    .setDefaults(8);
        }
        try {
            return NoticeChannels.createSilentBuilder(context, notifyManager, outsideChannelKey);
        } catch (Throwable e) {
            LogUtils.e("STLOG getSilenceNotifyBuilder|" + e);
            return new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setVibrate(null).setVibrate(new long[]{0})
                    .setSound(null).setLights(0, 0, 0)
                    .setDefaults(8);
        }
    }


    /**
     * Looks up NotificationCompat.Builder(Context, String) by reflection. A missing class or
     * constructor throws, is caught and leaves false. getConstructor never returns null, so
     * reaching the assignment means true.
     */
    public static boolean isNotificationCompatAvailable() {
        boolean isAvailable = false;
        try {
            Class<?> notificationCompat = Class.forName("android.support.v4.app.NotificationCompat$Builder");
            Constructor<?> constructor = notificationCompat.getConstructor(Context.class, String.class);
            isAvailable = ObjectUtils.isEmpty(constructor) ? false : true;
        } catch (Exception e) {

        }
        return isAvailable;
    }

}
