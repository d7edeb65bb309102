/*
 * Android service whose lifecycle callbacks all delegate to the ServiceManager singleton, which
 * owns the push core. onStartCommand catches any Throwable from the manager and returns the
 * default Service result instead, so a failure there does not propagate out of the service.
 */
package com.my.sdk.stpush.business;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.my.sdk.core_framework.log.LogUtils;

public class STPushService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        ServiceManager.getInstance().attachContext(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            return ServiceManager.getInstance().handleStartCommand(this, intent, flags, startId);
        } catch (Throwable e) {
            LogUtils.e("STLOG onStartCommand|" + e);
            return super.onStartCommand(intent, flags, startId);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtils.e("STLOG onLowMemory");
        ServiceManager.getInstance().handleLowMemory();
    }

    @Override
    public void onDestroy() {
        LogUtils.e("STLOG onDestroy");
        // The core is told about the destroy before the framework's own teardown in
        // super.onDestroy.
        ServiceManager.getInstance().handleDestroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.e("STLOG onBind");
        // The binder, possibly null, comes from the push core through the manager.
        return ServiceManager.getInstance().handleBind(this, intent);
    }
}
