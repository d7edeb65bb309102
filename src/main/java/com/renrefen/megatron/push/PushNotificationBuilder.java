/*
 * Builds the custom notification layout from a message whose images were already downloaded:
 * title, content, the current time and the large picture, plus an optional small icon. It returns
 * null when the context or message is missing, or when the large picture file cannot be decoded,
 * so callers must handle a null view.
 */
package com.renrefen.megatron.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RemoteViews;

import com.renrefen.megatron.R;
import com.pelraria.lib.common.util.BitmapUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.DateUtils;
import com.cyralin.components.push.business.NotificationMsg;
import com.cyralin.components.push.core.PushConfig;

import java.util.Calendar;
import java.util.Date;

/**
 * Description: 通知栏消息UI构造器
 * <p></p>
 */
public class PushNotificationBuilder
{
    /**
     * 创建自定义视图
     */
    public static RemoteViews createRemoteViews(Context ctx, NotificationMsg notificationMsg)
    {
        if (CommonUtils.isNull(ctx) || CommonUtils.isNull(notificationMsg))
            return null;

        // The large picture is required. Without a decodable big local path, no view is built at
        // all.
        Bitmap bitmap = BitmapUtils.decodeFile(ctx, notificationMsg.getBigBitmapLocalPath());
        if (CommonUtils.isNull(bitmap)) return null;

        PushConfig pushConfig = PushConfig.getInstance();

        RemoteViews remoteViews = new RemoteViews(
                ctx.getPackageName(),
                R.layout.push_layout_notification_view
        );

        remoteViews.setTextViewText(R.id.push_notification_title, notificationMsg.getTitle());
        remoteViews.setTextViewText(R.id.push_notification_text, notificationMsg.getContent());
        remoteViews.setTextViewText(R.id.push_notification_time, formatTime(ctx));
        remoteViews.setImageViewBitmap(R.id.push_notification_large_icon, bitmap);
        // 小图标
        remoteViews.setViewVisibility(
                R.id.push_notification_small_icon,
                pushConfig.isSound() ? View.VISIBLE : View.GONE
        );
        // isSound() both shows the small icon slot and enables this block. Inside it, the
        // downloaded small picture is used only when isVibrate() is true and its file decodes;
        // otherwise the configured small icon resource is used. If that also fails to decode, the
        // slot is hidden.
        if (pushConfig.isSound())
        {
            // 默认为推送平台预设的小图标
            Bitmap smallBitmap = BitmapUtils.decodeResource(ctx, pushConfig.getSmallIcon());
            Bitmap vBitmap;
            if (!pushConfig.isVibrate()
                    || CommonUtils.isNull(vBitmap = BitmapUtils.decodeFile(ctx, notificationMsg.getSmallBitmapLocalPath())))
                vBitmap = smallBitmap;

            if (vBitmap != null)
                remoteViews.setImageViewBitmap(R.id.push_notification_small_icon, vBitmap);
            else
                remoteViews.setViewVisibility(R.id.push_notification_small_icon, View.GONE);
        }

        return remoteViews;
    }

    private static CharSequence formatTime(Context ctx)
    {
        if (CommonUtils.isNull(ctx)) return "";
        // A device set to 24-hour time gets HH:mm. Otherwise the hour is shifted to a 12-hour
        // value for the morning or afternoon string resource. Example: 15:07 gives the afternoon
        // resource formatted with 3 and 7.
        if (CommonUtils.is24HourFormat(ctx))
            return DateUtils.formatDate(new Date(), "HH:mm");

        // 否则，返回 上午、下午 格式
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minuter = Calendar.getInstance().get(Calendar.MINUTE);
        int resourceId = hour > 12 ? R.string.push_time_afternoon : R.string.push_time_morning;

        return String.format(
                ctx.getString(resourceId),
                hour - (hour <= 12 ? 0 : 12),
                minuter);
    }
}
