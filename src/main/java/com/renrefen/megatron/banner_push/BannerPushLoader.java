/*
 * Checks a banner or push jump, runs a login step when the jump needs one, and hands the jump's
 * forward URL to a LoadCallback. requestBannerUrl checks the context, the jump and the network,
 * then calls resolveUrl. resolveUrl either goes straight to fetchActUrl or registers a one-shot
 * login callback, opens the login screen and resumes once that screen reports back. fetchActUrl
 * rejects jumps that need an activity URL but lack a source type or id; otherwise it reports the
 * stored forward URL. Every outcome goes through callbackError or callbackSuccess, which both
 * accept a null callback.
 */
package com.renrefen.megatron.banner_push;

import android.app.Activity;
import android.content.Context;

import com.renrefen.megatron.banner_push.bean.BannerPushJump;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.common.login.LoginCallbackManager;
import com.renrefen.megatron.common.login.callback.ActivityCallback;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * desc: 处理banner信息，通知具体的逻辑执行。这里只是进行Url分析处理和登录的校验
 */
public class BannerPushLoader {

    /**
     * 请求广告url，后直接打开
     */
    public static void requestBannerUrl(final Context context, BannerPushJump jump,
                                        final LoadCallback<String> callback) {
        if (CommonUtils.isNull(jump) || CommonUtils.isNull(context)) {
            callbackError(callback);
            return;
        }

        // When offline, a toast is shown and the load then fails, so the caller still hears the
        // outcome.
        if (!CommonUtils.isNetworkAvailable(context)) {
            ToastUtils.show("网络开小差了，请稍后重试");
            callbackError(callback);
            return;
        }
        //检查是否需要登录，直接打开还是等登陆完。

        BannerPushNavigator.checkJump(jump);

        // Both branches end in resolveUrl; the login-checked branch only wraps the caller's
        // callback and passes errors and the URL through unchanged.
        if (!jump.isNeedCheckAliLogin()) {
            resolveUrl(context, jump, callback);
        } else {
            resolveUrl(context, jump, new LoadCallback<String>() {
                @Override
                public void onError() {
                    callbackError(callback);
                }

                @Override
                public void onSuccess(String uri) {
                    callbackSuccess(callback, uri);
                }
            });
        }
    }

    /**
     * 检测是否可以直接打开
     *
     * @return true：可直接打开，否则不行
     */
    public static boolean canJumpDirectly(Context context, BannerPushJump jump) {
        if (CommonUtils.isNull(jump) || CommonUtils.isNull(context)) {
            return false;
        }

        // Returns false when the jump needs no login or the account is not logged in, which is why
        // resolveUrl tests isNeedLogin before calling this. A jump that supports visitors accepts
        // any login; any other jump also needs isLoggedInNotDefault to be true.
        if (!jump.isNeedLogin() || !AccountManager.getInstance(context)
                .isLogin()) {
            return false;
        }

        if (jump.isSupportVisitor()) {
            return true;
        }

        return AccountManager.getInstance(context)
                .isLoggedInNotDefault();

    }


    /**
     * 需要时先登录，再解析对应的url及执行相应的操作
     */
    private static void resolveUrl(final Context context, final BannerPushJump jump,
                                   final LoadCallback<String> callback) {
        if (CommonUtils.isNull(jump) || CommonUtils.isNull(context)) {
            callbackError(callback);
            return;
        }

        //是否需要进行登录
        if (!jump.isNeedLogin()) {
            fetchActUrl(context, jump, callback);
            return;
        }

        //检查是否还需要登录
        if (canJumpDirectly(context, jump)) {
            fetchActUrl(context, jump, callback);
            return;
        }

        // When login is still needed, this callback waits for the login screen. Each handler
        // unregisters itself first so it runs only once. onFinish checks canJumpDirectly again,
        // because the login screen finishing does not by itself prove a usable login.
        ActivityCallback activityCallback = new ActivityCallback() {
            @Override
            public void onFinish(Activity activity, String str, String str1) {
                LoginCallbackManager.getInstance()
                        .unregisterCallback(this);
                LogUtils.debug("onFinish>>" + activity.getClass()
                        .getName() +
                        "\nstr>>" + str + "\nstr1>>" + str1);
                if (canJumpDirectly(context, jump)) {
                    fetchActUrl(context, jump, callback);
                    return;
                }
                callbackError(callback);
            }

            @Override
            public void onError(Activity activity) {
                LoginCallbackManager.getInstance()
                        .unregisterCallback(this);
                LogUtils.debug("_onError>>" + activity.getClass()
                        .getName());
                callbackError(callback);
            }
        };
        // The key is derived from the callback object. Removing any earlier registration before
        // putCallback leaves a single entry under that key, and the same key is passed to the
        // login screen.
        String callbackKey = LoginCallbackManager.getCallbackKey(activityCallback);
        LoginCallbackManager.getInstance()
                .unregisterCallback(activityCallback);
        LoginCallbackManager.getInstance()
                .putCallback(callbackKey, activityCallback);
        ActivityNavigator.openBannerPushLogin(context, callbackKey, jump);
    }

    /**
     * 进行信息的补充,如果需要
     */
    private static void fetchActUrl(Context context, BannerPushJump jump,
                                    LoadCallback<String> callback) {
        if (CommonUtils.isNull(context) || CommonUtils.isNull(jump)) {
            callbackError(callback);
            return;
        }
        LogUtils.e("isNeedRequestActUrl>>" + jump.isNeedRequestActUrl());
        // A jump flagged as needing an activity URL must carry a non-empty source type and id, or
        // the load fails; with both present, the existing forward URL is still what gets reported.
        if (jump.isNeedRequestActUrl()) {
            String type = jump.getSourceType();
            String typeId = jump.getId();
            LogUtils.e("type>>" + type + "\ntypeId>>" + typeId);
            if (CommonUtils.isEmptyString(type) || CommonUtils.isEmptyString(typeId)) {
                callbackError(callback);
                return;
            }
            jump.getOpenType();
        }
        callbackSuccess(callback, jump.getForwardUrl());
    }

    /**
     * A null callback is allowed; the result is simply dropped.
     */
    private static void callbackError(LoadCallback<String> callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onError();
    }

    private static void callbackSuccess(LoadCallback<String> callback, String url) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onSuccess(url);
    }

    public interface LoadCallback<T> {

        void onError();

        void onSuccess(T uri);
    }
}
