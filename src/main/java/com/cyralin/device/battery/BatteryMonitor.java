/*
 * A singleton receiver that keeps the last ACTION_BATTERY_CHANGED values in fields. start
 * registers it and stop unregisters it, each guarded by the started flag so repeated calls do
 * nothing. refresh reads the sticky broadcast without registering. All three paths go through
 * update, and the getters turn the -1 and MIN_VALUE markers into -1 or the text "null".
 */
package com.cyralin.device.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.Locale;

/**
 * 电池状态：监听 ACTION_BATTERY_CHANGED，记下电量百分比、状态、健康和温度。
 * 收到第一条广播之前电量为 -1。
 */
public class BatteryMonitor extends BroadcastReceiver {

    private static BatteryMonitor instance;
    private final Context context;
    private boolean started;
    private double level = -1;
    private int scale = -1;
    private int status = -1;
    private int health = -1;
    /**
     * Integer.MIN_VALUE marks no reading, because a real temperature can be negative.
     */
    private int temperature = Integer.MIN_VALUE;

    private BatteryMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BatteryMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryMonitor(context);
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // Registering for a sticky broadcast returns its last value, so the fields fill at once
        // instead of waiting for the next change.
        Intent sticky = context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            update(sticky);
        }
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        context.unregisterReceiver(this);
    }

    /**
     * Reads the last sticky battery broadcast once, without listening.
     */
    public void refresh(Context context) {
        // A null receiver only fetches the sticky intent and registers nothing, so no stop is
        // needed afterwards.
        Intent sticky = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            update(sticky);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        update(intent);
    }

    private void update(Intent intent) {
        int rawLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Example: level 45 on scale 50 gives 90.0; a missing level, or a scale of 0 or less,
        // gives -1.
        level = rawLevel < 0 || scale <= 0 ? -1 : rawLevel * 100.0 / scale;
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.MIN_VALUE);
    }

    /** Percent, or -1 before the first reading. */
    public double getLevel() {
        return level;
    }

    public int getLevelScale() {
        return scale;
    }

    /** BatteryManager.BATTERY_STATUS_* code, "null" before the first reading. */
    public String getStatus() {
        // Returns the text "null", not a null reference.
        return status < 0 ? "null" : String.valueOf(status);
    }

    /** BatteryManager.BATTERY_HEALTH_* code, "null" before the first reading. */
    public String getHealth() {
        return health < 0 ? "null" : String.valueOf(health);
    }

    /** Degrees Celsius with one decimal, e.g. "31.5"; the broadcast gives tenths of a degree. */
    public String getTemperature() {
        return temperature == Integer.MIN_VALUE ? "null" : String.format(Locale.US, "%.1f", temperature / 10.0);
    }
}
