/*
 * Passes a notification bundle on, either to NoticeDispatcher's user intent service or directly to
 * STPushActivity.
 */
package com.my.sdk.stpush.business.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.my.sdk.core_framework.util.CommonUtils;
import com.my.sdk.stpush.business.STPushActivity;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.util.PushUtils;

/**
 * @description: 通知的启动器
 */

final class NoticeLauncher {

    /**
     *清除action并启动服务
     *
     * @param context
     * @param b
     */
    public static void clearActionAndStart(Context context, Bundle b) {
        if(CommonUtils.isEmpty(context) || CommonUtils.isEmpty(b)) {
            return;
        }

        // The caller's bundle loses the action key that getActivityPendingIntent puts there before
        // it is handed to the service.
        b.remove("com_my_sdk_stpush_stp_action");

        // 服务启动
        NoticeDispatcher.startUserIntentService(context, b);
    }

     /**
      * This behaves like clearActionAndStart but also forwards msg, which is not checked here.
      */
     public static void clearActionAndNotify(Context context, Bundle b, Msg msg){
         if(CommonUtils.isEmpty(context) || CommonUtils.isEmpty(b)) {
             return;
         }

         b.remove("com_my_sdk_stpush_stp_action");

         // 服务启动
         NoticeDispatcher.startUserIntentServiceWithMsg(context, b, msg);
     }

    /**
     * 携带bundle中的数据启动STPushActivity
     *
     * @param context
     * @param b
     */
    public static void startActivityFromBundle(Context context, Bundle b){
        if(CommonUtils.isEmpty(context) || CommonUtils.isEmpty(b)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), STPushActivity.class.getName());
        // 存入数据
        PushUtils.putExtras(intent, b);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The activity starts from the application context, outside any activity task, which is
        // why FLAG_ACTIVITY_NEW_TASK is added above.
        context.getApplicationContext().startActivity(intent);
    }

}
