/*
 * Singleton front for LoginCallbackManager that makes a key for a listener, registers the listener
 * under a key and removes it again.
 */
package com.renrefen.megatron.common.login;

import com.renrefen.megatron.common.login.listener.LoginStateListener;

/**
 * 登录结果监听登记在 LoginCallbackManager 中：key 随页面传递，页面按 key 通知结果。
 */
public class LoginListenerManager {

    private static final LoginListenerManager instance = new LoginListenerManager();

    private LoginListenerManager() {
    }

    public static LoginListenerManager getInstance() {
        return instance;
    }

    /**
     * Static, so a key can be made without fetching the instance; the key itself comes from
     * LoginCallbackManager.
     */
    public static String generateKey(LoginStateListener listener) {
        return LoginCallbackManager.getCallbackKey(listener);
    }

    public void register(String key, LoginStateListener listener) {
        LoginCallbackManager.getInstance().putCallback(key, listener);
    }

    /**
     * Removes the listener by reference, not by key.
     */
    public void unregister(LoginStateListener listener) {
        LoginCallbackManager.getInstance().unregisterCallback(listener);
    }
}
