/*
 * Builds NotificationCompat builders for silent and high-priority push notifications, choosing how
 * by platform level. Below Android 8.0, or when NotificationBuilders reports compat support
 * unavailable, each method returns a plain auto-cancel builder, and the high-priority one also
 * asks for default alerts. On 8.0 and later each registers a channel with the NotificationManager
 * and returns a builder bound to it, so sound and vibration come from the channel rather than the
 * builder. An empty context or manager makes either method return null.
 */
package com.my.sdk.stpush.business.notice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.my.sdk.core_framework.util.CodecUtils;
import com.my.sdk.core_framework.util.CommonUtils;
import com.my.sdk.stpush.common.util.PushUtils;

/**
 * @description: Android8.0通知频道相关类
 */

final class NoticeChannels {
    /**
     * 根据当前手机的版本构建Notification.Builder
     *
     * @param context
     * @return
     */
    public static NotificationCompat.Builder createSilentBuilder(
            Context context,
            NotificationManager notificationManager,
            String channelDescription
    ){
        // The context supplies the package and app names, and the manager registers the channel,
        // so both must be present.
        if(CommonUtils.isEmpty(context) || CommonUtils.isEmpty(notificationManager)){
            return null;
        }

        // android 8.0以下
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            // No channels exist before 8.0. Unlike the high-priority variant, no setDefaults call
            // is made here.
            return  new NotificationCompat.Builder(context)
                    .setAutoCancel(true);
        }

        // 不存在兼容库支持，直接走默认的builder
        if(!NotificationBuilders.isNotificationCompatAvailable()){
            return new NotificationCompat.Builder(context)
                    .setAutoCancel(true);
        }

        /* Android 8.0+ *********************************************************************************************/
        // 频道id
        String channelId = CodecUtils.encode(
                context.getPackageName() + ".silent"
        );

        // This is the channel name shown in system settings. The fixed label replaces it when
        // trimToEmptyNull returns true for the app name.
        String chName = PushUtils.getAppName(context);
        if(CommonUtils.trimToEmptyNull(chName)){
            chName = "消息推送";
        }

        // Any Throwable while building or registering the channel falls through to the
        // channel-less builder, so a failure never reaches the caller.
        try {
            // android 8.0+的创建通知渠道
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId,
                    chName,
                    NotificationManager.IMPORTANCE_HIGH
            );

            // 配置通道
            notificationChannel.setDescription(channelDescription);

            // 闪光
            notificationChannel.enableLights(true);
            // 指定闪光颜色
            notificationChannel.setLightColor(Color.RED);
            // 不震动
            notificationChannel.enableVibration(false);
            // 要求无声音
            notificationChannel.setSound(null, null);
            // 震动节奏
            notificationChannel.setVibrationPattern(new long[]{ 0 });

            // 是否在桌面icon右上角展示小点
            notificationChannel.setShowBadge(false);

            // 最后在notificationManager中创建该通知渠道
            notificationManager.createNotificationChannel(notificationChannel);

            // The builder is bound to a channel id built from the package name plus .silent before
            // encoding. That keeps it apart from the high-priority channel, whose id comes from
            // the bare package name, so each keeps its own sound and vibration settings.
            return new NotificationCompat.Builder(context, channelId);
        } catch (Throwable e){
            return new NotificationCompat.Builder(context)
                    .setAutoCancel(true);
        }
    }


    /**
     * @description: 创建一个高优先级的Notification.Builder
     *
     * @param context
     * @return
     */
    public static NotificationCompat.Builder createHighPriorityBuilder(
            Context context, NotificationManager notificationManager, String channelDescription
    ){
        if(CommonUtils.isEmpty(context) || CommonUtils.isEmpty(notificationManager)){
            return null;
        }

        // android 8.0以下
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            // Before 8.0 the builder itself must request sound, vibration and lights, which
            // DEFAULT_ALL does.
            return  new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setDefaults(
                            Notification.DEFAULT_ALL
                    );
        }

        // 不存在兼容库支持，直接走默认的builder
        if(!NotificationBuilders.isNotificationCompatAvailable()){
            // This is the same fallback as below 8.0, so the notification still gets its default
            // alerts.
            return  new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setDefaults(
                            Notification.DEFAULT_ALL
                    );
        }

        // 频道ID
        String channelId = CodecUtils.encode(
                context.getPackageName()
        );

        String channelName = PushUtils.getAppName(context);
        if(CommonUtils.trimToEmptyNull(channelName)){
            channelName = "消息推送";
        }

        // The pattern alternates wait and vibrate times in milliseconds, starting with a wait: a
        // 100 ms pause, a 200 ms buzz, a 300 ms pause and so on, 2800 ms in all. Re-creating a
        // channel whose id already exists does not reset the sound or vibration the user has
        // changed.
        try{
            // android 8.0+的创建通知渠道
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
            );

            // 配置通道
            notificationChannel.setDescription(channelDescription);

            // 闪光
            notificationChannel.enableLights(true);
            // 指定闪光颜色
            notificationChannel.setLightColor(Color.RED);
            // 允许震动
            notificationChannel.enableVibration(true);
            // 震动节奏
            notificationChannel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500, 400, 300, 200, 400 });

            // 是否在桌面icon右上角展示小点
            notificationChannel.setShowBadge(false);

            // 最后在notificationManager中创建该通知渠道
            notificationManager.createNotificationChannel(notificationChannel);

            // 创建一个builder
            return new NotificationCompat.Builder(context, channelId);
        } catch (Throwable e){
            // This mirrors the pre-8.0 builder, including DEFAULT_ALL.
            return  new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setDefaults(
                            Notification.DEFAULT_ALL
                    );
        }
    }
}
