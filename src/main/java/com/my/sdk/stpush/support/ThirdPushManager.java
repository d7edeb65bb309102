/*
 * Singleton facade over a vendor-specific push manager chosen by CodeValidator.createManager. init
 * creates and initializes this delegate once; if no delegate is created, it marks
 * ThirdTokenManager finished. In both cases init then calls register. Control calls forward only
 * while isReady holds, so before a successful init they do nothing and isSupportDevice returns
 * false. getToken skips the delegate and reads the stored token from KeyValueStore.
 */
package com.my.sdk.stpush.support;

import android.content.Context;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.core_framework.utils.EmptyUtils;
import com.my.sdk.stpush.common.inner.CodeValidator;
import com.my.sdk.stpush.common.inner.register.ThirdTokenManager;
import com.my.sdk.stpush.common.util.KeyValueStore;
import com.my.sdk.stpush.support.control.IThirdPushManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 第三方推送管理器，负责第三方厂商推送的初始化、注册及推送开关等操作
 */
public class ThirdPushManager implements IThirdPushManager {
    private static ThirdPushManager instance;
    private static final String TAG = "STLOG_ThirdPushManager ";


    public static ThirdPushManager getInstance() {
        if (instance == null) {
            synchronized (ThirdPushManager.class) {
                if (instance == null) {
                    instance = new ThirdPushManager();
                }
            }
        }
        return instance;
    }

    private ThirdPushManager() {
    }

    private final AtomicBoolean initialized = new AtomicBoolean(false);

    private IThirdPushManager thirdPushManager = null;

    @Override
    public void init(final Context context) {
        // A successful init is never repeated. After a failed one, initialized stays false, so a
        // later call tries to create the delegate again.
        if (initialized.get()) {
            return;
        }

        thirdPushManager = CodeValidator.createManager(context);

        LogUtils.e(TAG + "init ");
        if (!EmptyUtils.isEmpty(thirdPushManager)) {


            LogUtils.e(TAG + "init thirdPushManagerImpl= " + thirdPushManager.getClass().getName());

            thirdPushManager.init(context);
            initialized.set(true);

        }
        // When no delegate exists for this device, ThirdTokenManager is marked finished, and this
        // happens on every such init call.
        if (EmptyUtils.isEmpty(thirdPushManager)) {
            ThirdTokenManager.getInstance().markFinished();
        }


        // register runs even without a delegate; isReady makes it a no-op in that case.
        register(context);


    }

    @Override
    public boolean isSupportDevice(final Context context) {
        if (isReady()) {
            return thirdPushManager.isSupportDevice(context);
        }
        return false;
    }

    @Override
    public void register(final Context context) {
        LogUtils.e(TAG + "init register ");
        if (isReady()) {
            thirdPushManager.register(context);
            LogUtils.e(TAG + "is registed");

        }
    }

    @Override
    public void unRegister(final Context context) {
        if (isReady()) {
            thirdPushManager.unRegister(context);
        }
    }

    @Override
    public void turnOnPush(final Context context) {
        if (isReady()) {
            thirdPushManager.turnOnPush(context);
        }
    }

    @Override
    public void turnOffPush(final Context context) {
        if (isReady()) {
            thirdPushManager.turnOffPush(context);
        }
    }

    @Override
    public String getToken(final Context context) {
        // Returns the persisted token even if the delegate was never initialized.
        return KeyValueStore.getPushThirdToken(context);

    }

    @Override
    public void setSilentTime(final Context context, final int beginHour, final int hours) {
        if (isReady()) {
            // beginHour and hours are passed through unchanged; no range check is done here.
            thirdPushManager.setSilentTime(context, beginHour, hours);
        }
    }

    /**
     * Both conditions are needed. The delegate is assigned before its init runs, so if init
     * throws, the delegate is non-null but initialization did not finish.
     */
    private boolean isReady() {
        return !EmptyUtils.isEmpty(thirdPushManager) && initialized.get();
    }

}
