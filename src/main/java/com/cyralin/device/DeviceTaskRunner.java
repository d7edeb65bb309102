/*
 * Counts all sensors through SensorManager when initOnMainThread runs, and keeps the count in a
 * volatile field that any thread can read.
 */
package com.cyralin.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * 需在主线程进行的初始化：读取传感器列表。
 */
final class DeviceTaskRunner {

    private static volatile int sensorCount = -1;

    private DeviceTaskRunner() {
    }

    static void initOnMainThread() {
        Context context = DeviceInfo.appContext;
        // Without an app context the count stays -1.
        if (context == null) {
            return;
        }
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing SensorManager gives 0, which tells it apart from not yet run.
        sensorCount = manager == null ? 0 : manager.getSensorList(Sensor.TYPE_ALL).size();
    }

    /**
     * -1 until the main-thread init has run.
     */
    static int getSensorCount() {
        return sensorCount;
    }
}
