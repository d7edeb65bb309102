/*
 * Process-wide static holder for the channel and app version the host reports, used to decide
 * whether hot fixes are skipped for the channel, plus a one-shot screen-off waiter. Both values
 * stay null until their setters run.
 */
package com.tordavex.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

/**
 * The app's channel and version as set by the host, and waiting for the screen to go off.
 */
public class ChannelUtil {

    /**
     * Channels whose packages must never be hot-fixed (a store that forbids code updates).
     */
    private static final String[] IGNORED_CHANNELS = {"googleplay"};

    private static String sChannel;
    private static String sAppVersion;

    public static void setChannel(String channel) {
        sChannel = channel;
    }

    public static String getChannel() {
        return sChannel;
    }

    public static void setAppVersion(String appVersion) {
        sAppVersion = appVersion;
    }

    public static String getAppVersion() {
        return sAppVersion;
    }

    /**
     * A null or empty channel is never ignored; otherwise each listed name is compared ignoring
     * case, so an upper-case spelling of a listed name still matches.
     */
    public static boolean isIgnoredChannel() {
        if (TextUtils.isEmpty(sChannel)) {
            return false;
        }
        for (String ignored : IGNORED_CHANNELS) {
            if (ignored.equalsIgnoreCase(sChannel)) {
                return true;
            }
        }
        return false;
    }

    public interface ScreenCleanListener {
        void onScreenOff();
    }

    /**
     * Calls the listener once, the next time the screen goes off.
     */
    public static class ScreenCleanWaiter {

        public ScreenCleanWaiter(final Context context, final ScreenCleanListener listener) {
            // The receiver unregisters itself before calling the listener, so the listener runs at
            // most once even if it throws; it runs on the thread that delivers broadcasts, the
            // main thread by default.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    context.unregisterReceiver(this);
                    if (listener != null) {
                        listener.onScreenOff();
                    }
                }
            }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }
}
