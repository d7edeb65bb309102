/*
 * Process-wide singleton that decides how the push core starts from the service's start commands,
 * and forwards later commands, bind and destroy to it. The first start command picks the path: no
 * intent or no bundle means a system start, and the initialize action or any other action starts
 * the core with that intent. After that, the started flag sends every later command straight to
 * the core. The core comes from PushCoreLoader and is held in serviceCore; while it is null,
 * commands return default stickiness values and bind returns null.
 */
package com.my.sdk.stpush.business;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.my.sdk.core_framework.utils.text.StringHelper;
import com.my.sdk.core_framework.utils.CheckUtils;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.inner.PushConfig2;
import com.my.sdk.stpush.common.util.AppUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class ServiceManager {

    private static final String LOG_TAG = "STLOG_STServiceManager ";
    private static ServiceManager instance;
    private PushCore serviceCore;
    /**
     * Becomes true on the first start command of any kind. Before that, a start path is chosen;
     * afterwards, commands are only forwarded.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    private ServiceManager() {
    }

    public void attachContext(Context applicationContext) {
    }

    /**
     * 获取单例
     */
    public static ServiceManager getInstance() {
        if (instance == null) {
            synchronized (ServiceManager.class) {
                if (instance == null) {
                    instance = new ServiceManager();
                }
            }
        }
        return instance;
    }

    public int handleStartCommand(final Service service, final Intent intent, int flags, int startId) {
        // Makes sure PushConfig2 has a context before anything else, initializing it with the
        // application context when it has none yet.
        if (!CheckUtils.isEmpty(service)) {
            PushConfig2 pushConfig2 = PushConfig2.getInstance();
            if (CheckUtils.isEmpty(pushConfig2.getContext()) && !CheckUtils.isEmpty(service.getApplicationContext())) {
                pushConfig2.init(service.getApplicationContext());
            }
        }
        try {
            Bundle bundle = AppUtils.getBundleFromIntent(intent);
            // A null intent, as on a sticky restart, or an intent without a bundle is treated as a
            // system start.
            if (CheckUtils.isEmpty(intent) || CheckUtils.isEmpty(bundle)) {
                return startBySystem(service);
            }
            String stAction = bundle.getString("com_my_sdk_stpush_stp_action");
            if (started.get()) {
                return forwardStartCommand(service, intent, flags, startId);
            } else {
                started.set(true);
                // Both branches start the core with the intent; they differ only in logging and in
                // the result returned when no core is available.
                if (StringHelper.equals(stAction, "com.my.sdk.stpush.action.initialize")) {
                    return startFromInitialize(service, intent, flags, startId);
                } else {
                    return startFromOther(service, intent, flags, startId);
                }
            }
        } catch (Throwable e) {
            LogUtils.e(e);
            // Any failure returns START_NOT_STICKY, so the system is not asked to recreate the
            // service for this command.
            return Service.START_NOT_STICKY;
        }
    }

    public void handleLowMemory() {
        LogUtils.e(LOG_TAG + "onLowMemory...");
    }

    public void handleDestroy() {
        if (!CheckUtils.isEmpty(serviceCore)) {
            serviceCore.onServiceDestroy();
        }
    }

    public IBinder handleBind(Context context, Intent intent) {
        LogUtils.e(LOG_TAG + "onBind...");
        if (!CheckUtils.isEmpty(serviceCore)) {
            return serviceCore.onServiceBind(context, intent);
        }
        return null;
    }

    private int startBySystem(Service service) {
        LogUtils.e(LOG_TAG + "start by system ####");
        //启动
        if (!started.getAndSet(true)) {
            startPushCore(service, null);
        }
        return Service.START_STICKY;
    }

    private int forwardStartCommand(Context context, Intent intent, int flags, int startId) {
        if (!CheckUtils.isEmpty(serviceCore)) {
            return serviceCore.onServiceStartCommand(context, intent, flags, startId);
        }
        return Service.START_STICKY;
    }

    private int startFromInitialize(Service service, Intent intent, int flags, int startId) {
        LogUtils.e(LOG_TAG + "start from initialize...");
        startPushCore(service, intent);
        if (!CheckUtils.isEmpty(serviceCore)) {
            return serviceCore.onServiceStartCommand(service, intent, flags, startId);
        }
        // A missing core still yields START_STICKY on the initialize path, whereas startFromOther
        // returns START_NOT_STICKY in the same case.
        return Service.START_STICKY;
    }

    private int startFromOther(Service service, Intent intent, int flags, int startId) {
        startPushCore(service, intent);
        if (!CheckUtils.isEmpty(serviceCore)) {
            return serviceCore.onServiceStartCommand(service, intent, flags, startId);
        }
        return Service.START_NOT_STICKY;
    }

    private void startPushCore(Service service, Intent intent) {
        LogUtils.e("startPushCore ++++");
        if (CheckUtils.isEmpty(service)) {
            return;
        }
        Context applicationContext = service.getApplicationContext();
        // The loader is initialized with the application context before the core is fetched. A
        // null core leaves serviceCore null, so later calls fall back to the default results
        // above.
        PushCoreLoader.getInstance().init(applicationContext);
        serviceCore = PushCoreLoader.getInstance().getPushCore();
        if (!CheckUtils.isEmpty(serviceCore)) {
            serviceCore.start(service, intent);
        }
    }
}
