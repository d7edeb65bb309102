/*
 * Static holder for the device id, filled once per process by init and read by getDeviceId and
 * getSnapshot. The id comes from Prefs first, then from ANDROID_ID through DeviceInfo.appContext,
 * then from a random UUID. Prefs.init must have run before the id can be read back or saved.
 */
package com.cyralin.device;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.common.prefs.Prefs;

import java.util.UUID;

/**
 * 设备 id：优先 ANDROID_ID，取不到时生成一个随机 id 并保存，之后保持不变。
 */
final class DeviceCore {

    private static final String DEVICE_ID_KEY = "key_deviceId";
    private static String deviceId;

    private DeviceCore() {
    }

    static synchronized void init() {
        // Once the field holds an id, later calls return at once without touching Prefs.
        if (!TextUtils.isEmpty(deviceId)) {
            return;
        }
        deviceId = Prefs.getString(DEVICE_ID_KEY, null);
        if (TextUtils.isEmpty(deviceId)) {
            String androidId = null;
            if (DeviceInfo.appContext != null) {
                androidId = Settings.Secure.getString(DeviceInfo.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            // A random UUID loses its four dashes, which leaves 32 hex characters.
            deviceId = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString().replace("-", "") : androidId;
            Prefs.putString(DEVICE_ID_KEY, deviceId);
        }
    }

    static String getDeviceId() {
        // The unlocked check keeps reads cheap; init checks again under its lock.
        if (TextUtils.isEmpty(deviceId)) {
            init();
        }
        return deviceId;
    }

    static DeviceSnapshot getSnapshot(Context context, Bundle extras) {
        return new DeviceSnapshot(getDeviceId(), Build.BRAND, Build.MODEL, Build.VERSION.SDK_INT, extras);
    }
}
