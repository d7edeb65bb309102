/*
 * Process-wide connectivity receiver that remembers the last known connection state. It refreshes
 * the cloud control and ad configs only on a change from disconnected to connected.
 */
package com.renrefen.megatron.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renrefen.megatron.global.CloudAdvManager;
import com.renrefen.megatron.global.CloudControlManager;

/**
 * 网络变化监听：网络从断开恢复为连接时，重新拉取总开关和广告配置。
 */
public class NetChangeReceiver extends BroadcastReceiver {

    /**
     * The single registered instance; once it is set, register does nothing, and nothing here
     * unregisters it.
     */
    private static NetChangeReceiver receiver;
    /**
     * Starts as true, but register overwrites it with the real state before registering, so a
     * start while offline still sees its first reconnect.
     */
    private boolean connected = true;

    /**
     * Registers the receiver once for the whole process.
     */
    public static synchronized void register(Context context) {
        if (receiver != null || context == null) {
            return;
        }
        receiver = new NetChangeReceiver();
        receiver.connected = isConnected(context);
        // Registered on the application context so that it does not depend on the context passed
        // in.
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean nowConnected = isConnected(context);
        // Example: a connected broadcast after an offline one triggers the refresh; a second
        // connected broadcast in a row does not.
        if (nowConnected && !connected) {
            CloudControlManager.refreshCloudControlConfig();
            CloudAdvManager.INSTANCE.loadCloudAdvs();
        }
        // Updated on every broadcast, so only the next change from offline to online triggers
        // again.
        connected = nowConnected;
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service or no active network counts as disconnected.
        return info != null && info.isConnected();
    }
}
