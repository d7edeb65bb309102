/*
 * Creates the Intents and PendingIntents that notifications fire. These are activity intents aimed
 * at STPushActivity in the host package, and broadcasts for download start, pause and install that
 * carry the Msg under KEY_MSG. getNotificationPendingIntent wraps buildNotificationIntent, which
 * converts the Msg to an STNotificationMessage and fills the extras through MessageBundleFactory.
 * Every PendingIntent gets its request code from the uptime clock and uses FLAG_UPDATE_CURRENT.
 */
package com.my.sdk.stpush.business.notice;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.my.sdk.core_framework.util.CommonUtils;
import com.my.sdk.stpush.business.STPushActivity;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.inner.MessageBundleFactory;
import com.my.sdk.stpush.common.inner.MessageConverter;
import com.my.sdk.stpush.common.util.PushUtils;
import com.my.sdk.stpush.open.message.BaseMessage;
import com.my.sdk.stpush.open.message.STNotificationMessage;

/**
 * @description: 通知中使用到的PendingIntent与Intent
 */

public final class NoticeIntents {
    // 包命名前缀
    private static final String PACKAGE_PREFIX = "com.my.sdk.stpush.";
    // 广播中存放Msg的Key
    public static final String KEY_MSG = "msg";

    // 下载开始
    public static final String ACTION_DOWNLOAD_START = PACKAGE_PREFIX + "action.down_load_start";
    // 下载暂停
    public static final String ACTION_DOWNLOAD_PAUSE = PACKAGE_PREFIX + "action.down_load_pause";
    // 下载安装
    public static final String ACTION_DOWNLOAD_INSTALL = PACKAGE_PREFIX + "action.down_load_install";


    /**   PendingIntent CREATOR   */

    /**
     * 创建一个用来启动页面的PendingIntent
     *
     * @param context
     * @param bundle
     * @param msg
     * @return
     */
    public static PendingIntent getActivityPendingIntent(
            Context context, Bundle bundle, Msg msg
    ){
        // Using uptime as the request code keeps successive PendingIntents distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite an earlier notification's extras. Two calls in
        // the same millisecond share a code. The cast keeps the low 32 bits, so after about 24.8
        // days of uptime the codes wrap to negative values.
        int requestCode = (int) SystemClock.uptimeMillis();

        // The caller's bundle is changed in place: the action key added next stays in it after
        // this method returns.
        if(CommonUtils.isEmpty(context) || CommonUtils.isEmpty(bundle) || CommonUtils.isEmpty(msg)){
            return null;
        }

        // 设置action
        bundle.putString(
                "com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.notification_inner_transmit"
        );

        Intent intent = new Intent();

        // The explicit component inside the host package means only STPushActivity can receive
        // this intent.
        intent.setClassName(context.getPackageName(), STPushActivity.class.getName());

        PushUtils.putExtras(intent, bundle);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The message also travels as its toString() text under st_payload, alongside the bundle
        // extras.
        intent.putExtra("st_payload", msg.toString());

        if(CommonUtils.isEmpty(intent)){
            return null;
        }

        return PendingIntent.getActivity(
                context, requestCode,  intent, PendingIntent.FLAG_UPDATE_CURRENT
        );
    }


    public static PendingIntent getNotificationPendingIntent(Context context, Msg msg){
        int requestCode = (int) SystemClock.uptimeMillis();

        if(CommonUtils.isEmpty(context) || CommonUtils.isEmpty(msg)){
            return null;
        }

        // 构建intent
        Intent intent = buildNotificationIntent(context, msg);
        if(CommonUtils.isEmpty(intent)){
            return null;
        }

        return PendingIntent.getActivity(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
        );
    }


    /**
     * 构建通知的Intent   (* 该Intent只构建 不跳转)
     *
     * @param context
     * @param msg
     */
    public static Intent buildNotificationIntent(
            Context context, Msg msg
    ){
        if(CommonUtils.isEmpty(context) || CommonUtils.isEmpty(msg)){
            return null;
        }

        // Conversion may fail or yield another BaseMessage subtype. Either case returns null
        // instead of an intent that carries the wrong message type.
        BaseMessage message = MessageConverter.convert(msg, STNotificationMessage.class);
        if(CommonUtils.isEmpty(message) || (!(message instanceof STNotificationMessage))){
            return null;
        }

        // 创建intent
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), STPushActivity.class.getName());
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The extras are built from both the raw Msg and the converted message.
        Bundle extras = MessageBundleFactory.createLocalNotificationBundle(msg, message);
        PushUtils.putExtras(intent, extras);

        return intent;
    }


    // 创建一个用来处理进度条的广播
    public static PendingIntent getPausePendingIntent(Context context, Msg msg){
        // Only the context is checked. A null msg still yields a broadcast whose KEY_MSG extra is
        // null.
        if(CommonUtils.isEmpty(context)){
            return null;
        }

        int requestCode = (int) SystemClock.uptimeMillis();

        Intent intent = new Intent(ACTION_DOWNLOAD_PAUSE);
        // Limiting the broadcast to the host package keeps receivers in other apps from getting
        // it.
        intent.setPackage(context.getPackageName());
        // 封装数据
        intent.putExtra(KEY_MSG, msg);

        return PendingIntent.getBroadcast(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
        );
    }


    public static PendingIntent getStartPendingIntent(Context context, Msg msg){
        if(CommonUtils.isEmpty(context)){
            return null;
        }

        int requestCode = (int) SystemClock.uptimeMillis();

        // This has the same shape as the pause intent. Only the action differs, so a receiver
        // tells the buttons apart by action.
        Intent intent = new Intent(ACTION_DOWNLOAD_START);
        intent.setPackage(context.getPackageName());
        // 封装数据
        intent.putExtra(KEY_MSG, msg);

        return PendingIntent.getBroadcast(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    // 创建一个用来处理进度条的广播
    public static PendingIntent getInstallPendingIntent(Context context, Msg msg){
        if(CommonUtils.isEmpty(context)){
            return null;
        }

        int requestCode = (int) SystemClock.uptimeMillis();

        Intent intent = new Intent(ACTION_DOWNLOAD_INSTALL);
        intent.setPackage(context.getPackageName());
        // 封装数据
        intent.putExtra(KEY_MSG, msg);

        return PendingIntent.getBroadcast(
                context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT
        );
    }
}
