package com.cyralin.components.push.business;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.my.sdk.stpush.support.utils.Utils;
import com.cyralin.components.push.core.PushConfig;
import com.cyralin.components.push.support.IdGenerator;

public final class NotificationBuilderFactory {
    /**
     * O版本，增加渠道配置
     *
     * @param context 上下文Context
     * @param manager 系统通知管理
     * @return 带Channel的{@link android.support.v4.app.NotificationCompat.Builder}
     */
    public static NotificationCompat.Builder createChannelBuilder(final Context context, NotificationManager manager, PushConfig config) {
        if (Utils.isEmpty(context) || Utils.isEmpty(manager))
            return null;

        // Channels exist only from Android O; older versions and support libraries lacking the
        // channel constructor get a plain builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(context);
        } else if (!isChannelSupported()) {
            return new NotificationCompat.Builder(context);
        }else try {
            //重要性级别，从高到低
            //IMPORTANCE_HIGH 紧急  震动、提示音、悬浮
            //IMPORTANCE_DEFAULT 高    震动、提示音
            //IMPORTANCE_LOW 中 显示到状态栏 无提示音、震动
            //IMPORTANCE_MIN 低  显示到状态栏 无提示音、震动、恼人的通知
            NotificationChannel channel = new NotificationChannel(channelId(context, config), channelName(config), NotificationManager.IMPORTANCE_DEFAULT);
            // The channel id comes from the client key and the name from the client secret, each
            // falling back when blank or without a config.
            if (!Utils.isEmpty(config)) channel.setDescription(config.getDefaultGroupName());

            //开启指示灯，如果设备有的话。
            channel.enableLights(true);
            //设置指示灯颜色
            channel.setLightColor(Color.GREEN);
            //设置绕过免打扰模式
            channel.setBypassDnd(true);
            //检测是否绕过免打扰模式
            channel.canBypassDnd();
            //设置是否应在桌面启动器显示角标
            channel.setShowBadge(true);
            //设置锁屏界面上的可见性
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

            //开启震动，如果设备有的话
            channel.enableVibration(true);
            //震动声音(音频资源、音频属性)
            channel.setSound(null,null);
            //设置震动频率
            channel.setVibrationPattern(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });

            // Creating a channel with an id that already exists does not change its importance, so
            // later edits here may not reach installed apps.
            manager.createNotificationChannel(channel);
            return new NotificationCompat.Builder(context,channelId(context, config));
        } catch (Throwable ex) {
            // Any failure while configuring the channel falls back to a builder without a channel.
            return new NotificationCompat.Builder(context);
        }
    }

    /**
     * 通道ID
     *
     * @param context 上下文Context
     * @param config  推送配置
     * @return 通道ID
     */
    private static String channelId(Context context, PushConfig config) {
        //通知渠道的id
        String channelId;
        if (!Utils.isEmpty(config) && !Utils.trimToEmptyNull(config.getClientKey())) {
            channelId = config.getClientKey();
        } else {
            // Without a client key the id is derived from the package name, so it stays the same
            // across calls in one app.
            channelId = IdGenerator.generateId(context.getPackageName());
        }
        return channelId;
    }

    /**
     * 通道名称
     *
     * @param config 推送配置
     * @return 通道名称
     */
    private static String channelName(PushConfig config) {
        // 通知渠道的名称（让用户知道这种渠道是干嘛的）
        String channelName;
        if (!Utils.isEmpty(config) && !Utils.trimToEmptyNull(config.getClientSecret())) {
            channelName = config.getClientSecret();
        }  else {
            channelName = "通知消息";
        }
        return channelName;
    }

    /**
     * 判断是否支持channel
     *
     * @return 是否
     */
    public static boolean isChannelSupported() {
        // Reflection checks for the two-argument Builder constructor, which older support
        // libraries do not have.
        try {
            //当Builder(Context,String)不存在时返回false
            return !Utils.isEmpty(
                    Class.forName("android.support.v4.app.NotificationCompat$Builder")
                            .getConstructor(Context.class, String.class)
            );
        } catch (Exception ignored) {
            //1.ClassNotFoundException
            //2.NoSuchMethodException
        }
        return false;
    }
}
