/*
 * Keeps a process-wide registry of ActivityCallback objects so that a screen which starts a login
 * can be told the outcome. Each callback is stored under a key built from its class's simple name
 * and hash code. register and unregister both rebuild that key, so unregistering needs the same
 * instance. The notify methods reach the callback under one key, while the dispatch methods reach
 * every callback. Login success maps to onActivityEvent, login error to onActivityCreate, pause to
 * onActivityStop and resume to onActivityStart.
 */
package com.renrefen.megatron.common.login;

import android.app.Activity;

import com.gx.easttv.core.common.utils.ObjectUtils;
import com.renrefen.megatron.common.activitycallback.ActivityCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 登陆后回调管理者类
 */

public class LoginCallbackManager {
    /**
     * The single instance, created on first use by getInstance.
     */
    private static LoginCallbackManager instance;
    //保存需要回调的activity中的回调实例
    private ConcurrentHashMap<String, ActivityCallback> callbacks = new ConcurrentHashMap<>();

    private LoginCallbackManager() {
    }

    public static LoginCallbackManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (LoginCallbackManager.class) {
                if (instance == null) {
                    instance = new LoginCallbackManager();
                }
            }
        }
        return instance;
    }

    /**
     * For example, a callback of class MyCallback whose hashCode is 42 gets the key
     * "MyCallback_42", while a null callback gets an empty string.
     */
    public static String getCallbackKey(ActivityCallback callback) {
        if (ObjectUtils.isEmpty(callback)) {
            return "";
        }
        return callback.getClass().getSimpleName() + "_" + callback.hashCode();
    }

    public void dispatchLoginError(Activity activity) {
        if (ObjectUtils.isEmpty(callbacks)) {
            return;
        }
        //分发登录失败
        for (Map.Entry<String, ActivityCallback> entry : callbacks.entrySet()) {
            ActivityCallback value = entry.getValue();
            if (ObjectUtils.isEmpty(value)) {
                continue;
            }
            value.onActivityCreate(activity);
        }
    }

    public void notifyLoginError(Activity activity, String key) {
        if (ObjectUtils.isEmpty(callbacks)) {
            return;
        }

        if (ObjectUtils.isEmpty(key)) {
            return;
        }

        ActivityCallback value = callbacks.get(key);

        if (ObjectUtils.isEmpty(value)) {
            return;
        }

        //分发登录失败
        value.onActivityCreate(activity);
    }


    /**
     * Sends login success to every registered callback, whatever its key, passing the two strings
     * through unchanged.
     */
    public void dispatchLoginSuccess(Activity activity, String uid, String accessToken) {
        if (ObjectUtils.isEmpty(callbacks)) {
            return;
        }
        //分发登录成功
        for (Map.Entry<String, ActivityCallback> entry : callbacks.entrySet()) {
            ActivityCallback value = entry.getValue();
            if (ObjectUtils.isEmpty(value)) {
                continue;
            }
            value.onActivityEvent(activity, uid, accessToken);
        }
    }

    public void notifyLoginSuccess(Activity activity, String key, String uid, String accessToken) {

        if (ObjectUtils.isEmpty(callbacks)) {
            return;
        }

        if (ObjectUtils.isEmpty(key)) {
            return;
        }

        ActivityCallback value = callbacks.get(key);

        if (ObjectUtils.isEmpty(value)) {
            return;
        }
        //通知当前执行登录的activity
        value.onActivityEvent(activity, uid, accessToken);
    }

    /**
     * Registering the same instance again overwrites its own entry, because it produces the same
     * key.
     */
    public void registerCallback(ActivityCallback callback) {

        if (ObjectUtils.isEmpty(callback)) {
            return;
        }

        String callbackKey = getCallbackKey(callback);


        putCallback(callbackKey, callback);

    }

    public void removeCallback(String callbackKey) {
        if (ObjectUtils.isEmpty(callbacks)) {
            return;
        }
        if (ObjectUtils.isEmpty(callbackKey)) {
            return;
        }
        // Removing a key that is not present does nothing.
        callbacks.remove(callbackKey);
    }

    /**
     * Null callbacks and empty keys are skipped before put, which matters because
     * ConcurrentHashMap throws on null keys or values.
     */
    public void putCallback(String key, ActivityCallback callback) {
        if (ObjectUtils.isEmpty(callback)) {
            return;
        }

        if (ObjectUtils.isEmpty(key)) {
            return;
        }

        if (callbacks == null) {
            callbacks = new ConcurrentHashMap<>();
        }

        // An existing entry under the same key is replaced.
        callbacks.put(key, callback);
    }

    public void clearCallbacks() {
        if (ObjectUtils.isEmpty(callbacks)) {
            return;
        }
        callbacks.clear();
    }

    /**
     * Pause, like resume, reaches only the callback under the given key, through onActivityStop. A
     * missing key or an empty registry does nothing.
     */
    public void notifyPause(Activity activity, String key) {
        if (ObjectUtils.isEmpty(callbacks)) {
            return;
        }

        if (ObjectUtils.isEmpty(key)) {
            return;
        }

        ActivityCallback value = callbacks.get(key);

        if (ObjectUtils.isEmpty(value)) {
            return;
        }

        value.onActivityStop(activity);
    }


    public void unregisterCallback(ActivityCallback callback) {
        if (ObjectUtils.isEmpty(callbacks)) {
            return;
        }

        if (ObjectUtils.isEmpty(callback)) {
            return;
        }

        String callbackKey = getCallbackKey(callback);


        removeCallback(callbackKey);

    }


    public void notifyResume(Activity activity, String key) {
        if (ObjectUtils.isEmpty(callbacks)) {
            return;
        }

        if (ObjectUtils.isEmpty(key)) {
            return;
        }

        ActivityCallback value = callbacks.get(key);

        if (ObjectUtils.isEmpty(value)) {
            return;
        }

        value.onActivityStart(activity);
    }

}
