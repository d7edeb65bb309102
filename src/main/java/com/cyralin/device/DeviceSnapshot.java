/*
 * Value object built by DeviceCore.getSnapshot; its fields are fixed, and only the contents of the
 * extras Bundle can still change, through the copy that getExtras returns.
 */
package com.cyralin.device;

import android.os.Bundle;

/**
 * 某一时刻的设备信息：设备 id、品牌型号、系统版本，以及调用方附带的 extras。
 */
public class DeviceSnapshot {

    private final String deviceId;
    private final String brand;
    private final String model;
    private final int sdkInt;
    private final Bundle extras;

    DeviceSnapshot(String deviceId, String brand, String model, int sdkInt, Bundle extras) {
        this.deviceId = deviceId;
        this.brand = brand;
        this.model = model;
        this.sdkInt = sdkInt;
        // The copy means the caller's later changes don't show here; null becomes an empty Bundle,
        // so getExtras never returns null.
        this.extras = extras == null ? new Bundle() : new Bundle(extras);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public int getSdkInt() {
        return sdkInt;
    }

    public Bundle getExtras() {
        return extras;
    }
}
