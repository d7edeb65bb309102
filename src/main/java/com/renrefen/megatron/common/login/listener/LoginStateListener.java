/*
 * Narrows ActivityCallback to two abstract results, onFailure and onSuccess, and makes the base
 * entry points final so subclasses can implement only those two.
 */
package com.renrefen.megatron.common.login.listener;

import android.app.Activity;

import com.renrefen.megatron.common.activitycallback.ActivityCallback;

/**
 * 登录（绑定）页结束时的结果回调；作为 ActivityCallback 登记在 LoginCallbackManager 中，
 * 登录失败对应 onActivityCreate，登录成功对应 onActivityEvent。
 */
public abstract class LoginStateListener extends ActivityCallback {

    public abstract void onSuccess(Activity activity, String token, String uuid);

    public abstract void onFailure(Activity activity);

    @Override
    public final void onActivityCreate(Activity activity) {
        onFailure(activity);
    }

    @Override
    public final void onActivityEvent(Activity activity, String token, String uuid) {
        // The base's second and third arguments arrive here as token and uuid, in that order.
        onSuccess(activity, token, uuid);
    }
}
