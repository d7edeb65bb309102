package com.cyralin.components.push.display;

import android.content.Context;

import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.cyralin.components.push.business.NotificationMsg;

/**
 * <p>Function: 通知控制相关 </p>
 */
public interface NotificationHandler {

    /**
     * 转发穿透消息
     *
     * @param context       上下文Context
     * @param stPushMessage 穿透消息(sdk原始消息)
     * @param stPenetrate   穿透消息内容
     */
    void showPenetrateMessage(Context context, STPenetrateMessage stPushMessage, String stPenetrate);

    /**
     * 显示通知消息
     */
    void showNotification(Context context, final NotificationMsg pushMsg);

    /**
     * 显示通知消息(带标记)
     */
    void showNotificationFlagged(Context context, final NotificationMsg msg, boolean sticky);

    /**
     * 调用系统显示
     *
     * @param context 上下文Context
     * @param title   通知标题
     * @param content 通知内容
     */
    void showMessage(Context context, String title, String content);

    /**
     * 构建RemoteViews
     */
    void buildRemoteViews(Context context, final String title,
                          final String content, final boolean first,
                          final RemoteViewsCallback<NotificationMsg> callback);

    /**
     * 取消通知
     *
     * @param context 上下文Context
     * @param msg     通知消息实体(NotificationMsg)
     */
    void cancelNotification(Context context, NotificationMsg msg);
}
