/*
 * Process-wide readiness flag with listener registration. A listener is answered synchronously
 * inside registerCloudConfigListener, from the flag as it is at that moment: onGetConfigSuccess
 * then onSuccess when ready, otherwise onError. The listener is kept in the list until it is
 * unregistered. A later setReady does not call it again.
 */
package com.sh.sdk.shareinstall.support;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 的动态配置：ShareInstall.init 完成后就绪。
 * 注册时已就绪则回调 onGetConfigSuccess、onSuccess；未初始化则回调 onError。
 */
public class CloudConfigRegister {

    public interface OnCloudConfigListener {

        void onGetConfigSuccess();

        void onError();

        void onSuccess();
    }

    private static CloudConfigRegister instance;
    private final List<OnCloudConfigListener> listeners = new ArrayList<>();
    /**
     * Starts false; ShareInstall.init is what sets it to true.
     */
    private boolean ready = false;

    public static synchronized CloudConfigRegister getInstance() {
        if (instance == null) {
            instance = new CloudConfigRegister();
        }
        return instance;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void registerCloudConfigListener(OnCloudConfigListener listener) {
        if (listener == null) {
            return;
        }
        // Added before answering, so a listener may unregister itself from inside its own
        // callback.
        synchronized (listeners) {
            listeners.add(listener);
        }
        if (!ready) {
            listener.onError();
            return;
        }
        // The order is fixed: onGetConfigSuccess always runs before onSuccess.
        listener.onGetConfigSuccess();
        listener.onSuccess();
    }

    public void unRegisterCloudConfigListener(OnCloudConfigListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
