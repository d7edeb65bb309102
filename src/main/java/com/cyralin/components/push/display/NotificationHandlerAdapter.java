/*
 * Gives each NotificationHandler method an empty body, so a subclass overrides only the calls it
 * cares about and the rest do nothing. The class is abstract, so it is never instantiated
 * directly.
 */
package com.cyralin.components.push.display;

import android.content.Context;

import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.cyralin.components.push.business.NotificationMsg;

/**
 * <p>Function: 通知适配 </p>
 */
public abstract class NotificationHandlerAdapter implements NotificationHandler {

    @Override
    public void showPenetrateMessage(Context context, STPenetrateMessage stPushMessage, String stPenetrate) {

    }

    @Override
    public void showNotification(Context context, NotificationMsg pushMsg) {
    }

    @Override
    public void showNotificationFlagged(Context context, NotificationMsg msg, boolean sticky) {

    }

    @Override
    public void showMessage(Context context, String title, String content) {
    }

    /**
     * The callback is never invoked here, so onRemoteViewsReady stays silent unless a subclass
     * overrides this.
     */
    @Override
    public void buildRemoteViews(Context context, String title, String content, boolean first, RemoteViewsCallback<NotificationMsg> callback) {
    }

    @Override
    public void cancelNotification(Context context, NotificationMsg msg) {

    }
}
