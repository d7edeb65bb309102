/*
 * A singleton receiver that tracks the active network. update reads ConnectivityManager into two
 * string fields. start fills them once and then registers for CONNECTIVITY_ACTION, so each
 * broadcast runs update again; stop unregisters. While not started, the getters query afresh on
 * every call instead of returning old values. The operator name and Wi-Fi signal are read on
 * demand and never cached.
 */
package com.cyralin.device.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 网络状态：类型（wifi/mobile/none）、运营商、连接状态和 Wi-Fi 信号等级（0..4），
 * start 之后随网络变化更新。
 */
public class StorageInfo extends BroadcastReceiver {

    private static StorageInfo instance;
    private final Context context;
    private boolean started;
    private String networkType = "none";
    private String networkState = "disconnected";

    private StorageInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StorageInfo getInstance(Context context) {
        if (instance == null) {
            instance = new StorageInfo(context);
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // Filling the fields before registering lets readers see current values before the first
        // broadcast arrives.
        update();
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        update();
    }

    private void update() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            networkType = "none";
            networkState = "disconnected";
        } else {
            // Any connected type other than Wi-Fi, such as ethernet, is reported as mobile.
            networkType = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
            networkState = "connected";
        }
    }

    public String getNetworkType() {
        if (!started) {
            update();
        }
        return networkType;
    }

    public String getNetworkState() {
        if (!started) {
            update();
        }
        return networkState;
    }

    public String getNetworkOperator() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        // A missing manager, or a null or empty operator name, gives the text "null".
        return name == null || name.length() == 0 ? "null" : name;
    }

    @SuppressWarnings("deprecation")
    public String getNetworkSignal() {
        // Only a Wi-Fi connection has a signal level here; mobile and offline both give "null".
        if (!"wifi".equals(getNetworkType())) {
            return "null";
        }
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null || wifi.getConnectionInfo() == null) {
            return "null";
        }
        // calculateSignalLevel sorts the RSSI into 5 buckets, and a stronger signal gives a higher
        // number.
        return String.valueOf(WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5));
    }
}
