/*
 * Keeps a foreground notification up and registers one PhoneStateListenerImpl for call-state
 * changes, unregistering it in onDestroy. onStartCommand may run many times: each run rebuilds the
 * notification from the intent's titles, while listenCallState registers only until one attempt
 * succeeds. START_STICKY lets the system recreate the service after it is killed, and that restart
 * delivers a null intent.
 */
package com.renrefen.megatron.tel.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renrefen.megatron.R;
import com.renrefen.megatron.tel.impl.PhoneStateListenerImpl;

/**
 * 常驻的来电监听服务：监听电话状态交给 PhoneStateListenerImpl，前台通知点击进入任务页
 */
public class CallListenerService extends Service {
    static final String CHANNEL_ID = "call_listener";
    static final int NOTIFICATION_ID = 20001;
    static final String ACTION_NOTIFICATION_CLICK = "com.ACTION_NOTIFICATION_CLICK";

    private PhoneStateListenerImpl phoneStateListener;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves both titles null, which buildNotification turns into the app name
        // and no action button.
        String mainTitle = intent == null ? null : intent.getStringExtra(CallListenerLauncher.EXTRA_MAIN_TITLE);
        String buttonTitle = intent == null ? null : intent.getStringExtra(CallListenerLauncher.EXTRA_BUTTON_TITLE);
        try {
            // Failures here are only logged, so call-state listening below still starts even if
            // the service could not enter the foreground.
            startForeground(NOTIFICATION_ID, buildNotification(mainTitle, buttonTitle));
        } catch (Exception e) {
            e.printStackTrace();
        }
        listenCallState();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && phoneStateListener != null) {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
        super.onDestroy();
    }

    private void listenCallState() {
        // Once a listener is registered, repeated start commands return here, so events are never
        // delivered to two listeners.
        if (phoneStateListener != null) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        try {
            PhoneStateListenerImpl listener = new PhoneStateListenerImpl(getApplicationContext());
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            // The listener is stored only after listen succeeds, so a permission failure leaves
            // the field null and the next start command tries again.
            phoneStateListener = listener;
        } catch (Exception e) {
            // 没有 READ_PHONE_STATE 权限
            e.printStackTrace();
        }
    }

    private Notification buildNotification(String mainTitle, String buttonTitle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                // Creating a channel whose id already exists does not duplicate it, so this can
                // run on every build. IMPORTANCE_LOW keeps the ongoing notification silent.
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        getString(R.string.tel_call_listener_channel), NotificationManager.IMPORTANCE_LOW));
            }
        }
        // NotificationBroadcast 收到后进入任务页
        Intent click = new Intent(ACTION_NOTIFICATION_CLICK);
        click.setPackage(getPackageName());
        int piFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        // FLAG_IMMUTABLE exists only from API 23, so it is added conditionally.
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 0 rather than creating
        // another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, click, piFlags | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.st_push_small)
                .setContentTitle(TextUtils.isEmpty(mainTitle) ? getString(R.string.app_name) : mainTitle)
                .setContentText(getString(R.string.tel_call_listener_text))
                .setContentIntent(pendingIntent)
                .setOngoing(true);
        if (!TextUtils.isEmpty(buttonTitle)) {
            // The button reuses the content PendingIntent, so tapping it behaves exactly like
            // tapping the notification.
            builder.addAction(0, buttonTitle, pendingIntent);
        }
        return builder.build();
    }
}
