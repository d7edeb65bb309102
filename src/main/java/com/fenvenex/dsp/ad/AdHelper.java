/*
 * Static helpers for the ad views, built on two static fields: the application context set by init
 * and the player controller the app sets. A click goes through onAdClick to either startDownload
 * or openLanding. openLanding passes the ad to XMLandingActivity through a static setter and then
 * starts it. init must run before startDownload, which otherwise does nothing.
 */
package com.fenvenex.dsp.ad;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenvenex.dsp.activity.XMLandingActivity;
import com.fenvenex.shadow.interfaces.AdPlayerController;
import com.fenvenex.xm.report.ReportSender;

/**
 * What the XM ad views do on the app's side: the main thread, downloads, the landing page and the
 * app's player that yields to an opened landing page.
 */
public class AdHelper {
    /**
     * Bound to the main looper, so postDelayed runs its task on the main thread whatever thread
     * calls it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context context;
    private static AdPlayerController playerController;

    public static void init(Context context) {
        AdHelper.context = context.getApplicationContext();
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void setPlayerController(AdPlayerController controller) {
        playerController = controller;
    }

    public static AdPlayerController getPlayerController() {
        return playerController;
    }

    /**
     * Hands the ad to the landing page and opens it; an ad without landing url opens nothing.
     */
    public static boolean openLanding(Context from, AdItem ad) {
        if (ad == null || TextUtils.isEmpty(ad.getLandingUrl())) {
            return false;
        }
        // The ad goes over through a static setter rather than the intent, and is set before
        // startActivity.
        XMLandingActivity.setPendingAd(ad);
        Intent intent = new Intent(from, XMLandingActivity.class);
        // NEW_TASK lets a non-activity context, such as the application, start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
        return true;
    }

    /**
     * What a click of the ad does: a download ad downloads its app, any other opens its landing
     * page.
     */
    public static void onAdClick(Context from, AdItem ad) {
        if (ad == null) {
            return;
        }
        // A click on a download ad never opens the landing page.
        if (ad.isDownloadAd()) {
            startDownload(ad);
        } else {
            openLanding(from, ad);
        }
    }

    /**
     * Downloads the ad's app with the system's download manager and reports the download start.
     */
    public static void startDownload(AdItem ad) {
        if (ad == null || context == null || TextUtils.isEmpty(ad.getDownloadUrl())) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return;
        }
        Uri uri = Uri.parse(ad.getDownloadUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        String name = uri.getLastPathSegment();
        // The file goes to the app's external files Downloads folder, named after the url's last
        // path segment (".../game.apk" gives game.apk), or download.apk when there is no segment.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                TextUtils.isEmpty(name) ? "download.apk" : name);
        manager.enqueue(request);
        // Sent only after the download is queued; every early return above skips it.
        ReportSender.reportAd(4, ad);
    }
}
