/*
 * A lazily created singleton whose only state is the customStyle switch, which the app sets before
 * messages arrive. showPush checks and parses the JSON, stamps the symbol id and raw JSON on the
 * message, then either posts it at once or leaves posting to PushDispatcher's callback. Each
 * notification's id comes from the symbol id, or from title plus content. That id is also the
 * click PendingIntent's request code, so a repeated message replaces the earlier notification and
 * its click data.
 */
package com.cyralin.components.push.business;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.cyralin.components.push.core.JsonCodec;
import com.cyralin.components.push.core.PushConfig;
import com.cyralin.components.push.core.PushDispatcher;
import com.cyralin.components.push.display.RemoteViewsCallback;
import com.cyralin.components.push.support.PushLogger;
import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.my.sdk.stpush.support.utils.Utils;

import org.json.JSONObject;

/**
 * Shows the app's penetrate messages as notifications: the message JSON becomes a
 * {@link NotificationMsg} (through the app's JsonCodec when set), the listeners are told it is
 * shown, and it is posted with the component's icons, in the listeners' custom view when the
 * custom style is on. A click hands the message, kept by {@link PushMessageHelper}, to the
 * listeners as clicked ({@link ClickReceiver}).
 */
public class PushNotifier {

    private static final String KEY_MESSAGE = "push_message_key";
    private static final String KEY_SYMBOL_ID = "push_symbol_id";

    private static PushNotifier instance;
    /**
     * When true, showPush leaves posting to the dispatcher's RemoteViews callback; it is read on
     * every showPush call.
     */
    private boolean customStyle;

    public static PushNotifier getInstance() {
        // The second null check inside the lock stops two threads from each creating an instance.
        if (instance == null) {
            synchronized (PushNotifier.class) {
                if (instance == null) {
                    instance = new PushNotifier();
                }
            }
        }
        return instance;
    }

    public void setCustomStyle(boolean customStyle) {
        this.customStyle = customStyle;
    }

    public boolean isCustomStyle() {
        return customStyle;
    }

    /** Hands the penetrate message with its text to the listeners. */
    public void forwardPenetrate(Context context, STPenetrateMessage message, String penetrate) {
        PushDispatcher.getInstance().onPenetrateMessage(context, message, penetrate);
    }

    /**
     * Shows the message JSON as a notification.
     *
     * @return the message shown, null when the JSON holds no title or content
     */
    public NotificationMsg showPush(final Context context, String penetrate, String symbolId, boolean fromThird) {
        // A missing context or blank JSON ends here, before any listener is told.
        if (Utils.isEmpty(context) || Utils.trimToEmptyNull(penetrate)) return null;
        final NotificationMsg msg = parse(penetrate);
        // A message is dropped only when both title and content are blank; either one alone is
        // enough to show it.
        if (msg == null || (Utils.trimToEmptyNull(msg.getTitle()) && Utils.trimToEmptyNull(msg.getContent()))) {
            return null;
        }
        msg.setSymbolId(symbolId);
        msg.setOriginData(penetrate);
        PushLogger.info("showPush fromThird>>" + fromThird + " symbolId>>" + symbolId);
        // Listeners hear of the message before it is posted, and in custom style before any views
        // exist.
        PushDispatcher.getInstance().onNotificationReceived(context, msg);
        if (customStyle) {
            // Posts the message the callback hands back, together with its views, rather than the
            // local msg.
            PushDispatcher.getInstance().dispatchWithCallback(context, penetrate, symbolId, fromThird,
                    new RemoteViewsCallback<NotificationMsg>() {
                        @Override
                        public void onRemoteViewsReady(NotificationMsg arg, boolean first, RemoteViews views) {
                            post(context, arg, views);
                        }
                    });
            // Returns without waiting for the callback, so the notification may not be posted yet.
            return msg;
        }
        post(context, msg, null);
        return msg;
    }

    private NotificationMsg parse(String json) {
        // When the app has set a codec, it replaces the built-in field mapping entirely; an
        // exception from either path gives null.
        JsonCodec codec = PushDispatcher.getInstance().getJsonCodec();
        try {
            if (codec != null) {
                return codec.fromJson(json, NotificationMsg.class);
            }
            // optString gives an empty string for an absent key, so missing fields become empty
            // rather than null.
            JSONObject object = new JSONObject(json);
            NotificationMsg msg = new NotificationMsg();
            msg.setId(object.optString("id"));
            msg.setBusinessId(object.optString("businessId"));
            msg.setType(object.optString("type"));
            msg.setTitle(object.optString("title"));
            msg.setContent(object.optString("content"));
            msg.setTicker(object.optString("ticker"));
            msg.setUrl(object.optString("url"));
            msg.setPicUrl(object.optString("picUrl"));
            msg.setCreateTime(object.optString("createTime"));
            return msg;
        } catch (Exception e) {
            PushLogger.logThrowable(e);
            return null;
        }
    }

    private void post(Context context, NotificationMsg msg, RemoteViews views) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PushConfig config = PushConfig.getInstance();
        NotificationCompat.Builder builder = NotificationBuilderFactory.createChannelBuilder(context, manager, config);
        // When the factory gives no builder, nothing is posted.
        if (builder == null) return;
        // A sticky config makes the notification ongoing and keeps it after a tap; otherwise a tap
        // removes it.
        builder.setContentTitle(msg.getTitle())
                .setContentText(msg.getContent())
                .setTicker(msg.getTicker())
                .setSmallIcon(config.getSmallIcon())
                .setAutoCancel(!config.isStickyNotify())
                .setOngoing(config.isStickyNotify());
        // The message extra carries what saveMessage returns, which ClickReceiver hands to
        // loadMessage to get the message back; the symbol id travels as its own extra and is set
        // again on the loaded message.
        Intent click = new Intent(context, ClickReceiver.class)
                .putExtra(KEY_MESSAGE, PushMessageHelper.saveMessage(context, msg, PushMessageHelper.CLICK_PREFIX))
                .putExtra(KEY_SYMBOL_ID, msg.getSymbolId());
        // The notification id as request code gives each notification its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the extras when the same id is posted again.
        builder.setContentIntent(PendingIntent.getBroadcast(context, notificationId(msg), click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (views != null) builder.setCustomContentView(views);
        Notification notification = builder.build();
        manager.notify(notificationId(msg), notification);
    }

    private static int notificationId(NotificationMsg msg) {
        // Example: symbol id "abc" hashes "abc"; with a blank symbol id, title "Hi" and content
        // "there" hash "Hithere". Equal keys give equal ids, so the later post replaces the
        // earlier one.
        String key = !Utils.trimToEmptyNull(msg.getSymbolId()) ? msg.getSymbolId() : msg.getTitle() + msg.getContent();
        return key.hashCode();
    }

    /** A click on a posted message: the listeners handle it as clicked, then cancel it. */
    public static class ClickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the message can no longer be loaded, the click ends with no listener call.
            NotificationMsg msg = PushMessageHelper.loadMessage(context, intent.getStringExtra(KEY_MESSAGE));
            if (msg == null) return;
            msg.setSymbolId(intent.getStringExtra(KEY_SYMBOL_ID));
            // Listeners are told displayed first and clicked second, in that order.
            PushDispatcher.getInstance().onNotificationDisplayed(context, msg, false);
            PushDispatcher.getInstance().onNotificationClicked(context, msg);
        }
    }
}
