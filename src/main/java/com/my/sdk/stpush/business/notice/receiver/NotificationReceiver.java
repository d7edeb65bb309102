/*
 * Reads the Msg parcel from the broadcast and routes the action to DownloadManager: pause cancels,
 * start downloads, install opens the installer.
 */
package com.my.sdk.stpush.business.notice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.my.sdk.stpush.business.notice.NoticeIntents;
import com.my.sdk.stpush.business.notice.download.DownloadManager;
import com.my.sdk.stpush.common.bean.Msg;

/**
 * The download notification's buttons: pause, start (or go on) and install.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || intent.getAction() == null) return;
        Msg msg;
        try {
            // A malformed or foreign parcel can throw while it is unmarshalled; the broadcast is
            // then ignored instead of crashing the receiver.
            msg = intent.getParcelableExtra(NoticeIntents.KEY_MSG);
        } catch (RuntimeException e) {
            return;
        }
        // Each action needs the message, so a missing extra ends here; unknown actions fall
        // through every branch and do nothing.
        if (msg == null) return;
        String action = intent.getAction();
        if (NoticeIntents.ACTION_DOWNLOAD_PAUSE.equals(action)) {
            DownloadManager.cancel(context, msg);
        } else if (NoticeIntents.ACTION_DOWNLOAD_START.equals(action)) {
            DownloadManager.download(context, msg);
        } else if (NoticeIntents.ACTION_DOWNLOAD_INSTALL.equals(action)) {
            DownloadManager.install(context, msg);
        }
    }
}
