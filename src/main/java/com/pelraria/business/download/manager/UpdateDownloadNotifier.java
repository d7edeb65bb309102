/*
 * Shows a single progress notification for an app update download through a process-wide
 * singleton. A download start is reported with onDownloadFinished, which stores the url and posts
 * 0%. Later setProgress calls replace that same notification, which becomes dismissible once it
 * reaches 100.
 */
package com.pelraria.business.download.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.pelraria.business.AppContext;

/**
 * 升级包下载进度通知：下载开始时 onDownloadFinished(url) 建立通知（名字沿用调用方），setProgress 更新，100 时完成
 */
public class UpdateDownloadNotifier {

    private static final String CHANNEL_ID = "app_update_download";
    private static final int NOTIFICATION_ID = 0x5501;

    private static UpdateDownloadNotifier instance;

    private String url;
    /**
     * Stays -1 until the first setProgress, and afterwards is always within 0..100.
     */
    private int progress = -1;

    private UpdateDownloadNotifier() {
    }

    public static synchronized UpdateDownloadNotifier getInstance() {
        if (instance == null) {
            instance = new UpdateDownloadNotifier();
        }
        return instance;
    }

    /**
     * Stores url and resets progress to 0, posting the in-progress notification.
     */
    public void onDownloadFinished(String url) {
        this.url = url;
        setProgress(0);
    }

    public void setProgress(int percent) {
        // Clamped before the context check, so getProgress reflects the call even when nothing can
        // be posted; e.g. 130 becomes 100 and -5 becomes 0.
        progress = Math.max(0, Math.min(100, percent));
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist only from Android O on; creating an existing channel id again does not
        // add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(progress >= 100 ? "新版本下载完成" : "正在下载新版本")
                .setOnlyAlertOnce(true)
                .setProgress(100, progress, false)
                .setOngoing(progress < 100)
                .setAutoCancel(progress >= 100);
        // The fixed NOTIFICATION_ID makes each update replace the previous notification instead of
        // adding one.
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public int getProgress() {
        return progress;
    }

    public String getUrl() {
        return url;
    }
}
