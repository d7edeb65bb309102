/*
 * Eagerly created singleton. start saves the application context, looks up the accelerometer and
 * registers this listener at normal rate; stop unregisters it. enabled is worked out again on
 * every start, and active follows the registration result. The saved context also serves
 * getNetworkInfo.
 */
package com.cyralin.device.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 加速度传感器监听：有传感器即 enabled，注册监听期间 active；另给出当前网络的类型名。
 */
public class SensorMonitor implements SensorEventListener {

    private static final SensorMonitor instance = new SensorMonitor();
    private SensorManager sensorManager;
    private Context context;
    private boolean enabled;
    private boolean active;

    public static SensorMonitor getInstance() {
        return instance;
    }

    public synchronized void start(Context context) {
        this.context = context.getApplicationContext();
        sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        enabled = sensor != null;
        // The active check lets start be called repeatedly without registering twice; active stays
        // false if the system refuses the registration.
        if (enabled && !active) {
            active = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public synchronized void stop() {
        if (active && sensorManager != null) {
            // unregisterListener(this) removes this listener from every sensor it was registered
            // for.
            sensorManager.unregisterListener(this);
        }
        // Cleared even when nothing was registered, so a later start registers again.
        active = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }

    /** The active network's type name, e.g. "WIFI"; "null" when offline or not started. */
    public String getNetworkInfo() {
        // Until start has saved a context there is nothing to query.
        if (context == null) {
            return "null";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "null" : info.getTypeName();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
