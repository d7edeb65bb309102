/*
 * Runs the mobile-binding flows for the logged-in account and reports results through
 * FlowCallback. bindMobile validates its input, calls AccountApi.bindMobile, and maps deliver and
 * publish to onSuccess and onError. checkAccountInfo refreshes the user info first. ensureAccount
 * then reports onAccountChanged when a phone account already exists, or, with autoLogin, sends the
 * user to the phone-bind screen through authorize. That listener reports the outcome. Failures
 * without a server message arrive as onError with an empty code and message, and every notify
 * helper ignores a null callback.
 */
package com.renrefen.megatron.setting.presenter;

import android.app.Activity;
import android.content.Context;

import com.gx.easttv.core.common.utils.CheckUtils;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.common.login.LoginListenerManager;
import com.renrefen.megatron.common.login.listener.LoginStateListener;
import com.renrefen.megatron.common.net.DataConsumer;
import com.renrefen.megatron.common.serverbean.ServerStateAndMsg;
import com.renrefen.megatron.common.serverbean.ServerUserBean;
import com.renrefen.megatron.my.account.UserInfoRepository;
import com.renrefen.megatron.setting.api.AccountApi;
import com.renrefen.megatron.task.logic.MissionTaskHelper;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.AppContext;

public class AccountFlow {

    /**
     * This is the result sink of the flows. onError receives the server code and message when they
     * are known, otherwise two empty strings.
     */
    public interface FlowCallback {

        void onSuccess();

        void onError(String code, String error);

        void onCancel();

    }

    /**
     * Adds onAccountChanged, which is used when the account already has a phone binding.
     */
    public interface BindFlowCallback extends FlowCallback {

        void onAccountChanged();

    }

    public static void bindMobile(final Context context, String mobile, String smsCode, final FlowCallback callback) {
        // A null context, or a blank mobile number or SMS code, ends with an empty error and no
        // request.
        if (CheckUtils.isNull(context)
                || CheckUtils.isBlank(mobile)
                || CheckUtils.isBlank(smsCode)) {
            notifyEmptyError(callback);
            return;
        }
        AccountApi.getInstance().bindMobile(mobile, smsCode, new DataConsumer<ServerStateAndMsg, String>() {
            @Override
            public void deliver(String code, ServerStateAndMsg data) {
                // The task id is passed through as-is before success is reported; a server
                // rejection skips it and forwards the server code and message instead.
                MissionTaskHelper.checkTask(context, "200000841");
                notifySuccess(callback);
            }

            @Override
            public void publish(String code, String msg) {
                notifyError(code, msg, callback);
            }
        });
    }

    public static void checkAccountInfo(final Context context, final boolean autoLogin, final BindFlowCallback callback) {
        // Only users who are logged in with a non-default account proceed; everyone else gets an
        // empty error.
        if (CheckUtils.isNull(context) || !AccountManager.getInstance(context).isLoggedInNotDefault()) {
            notifyEmptyError(callback);
            return;
        }
        UserInfoRepository.getInstance().fetchUserInfo(new DataConsumer<ServerUserBean, AccountInfo>() {

            @Override
            public void deliver(AccountInfo data, ServerUserBean remote) {
                if (CheckUtils.isNull(data)) {
                    notifyEmptyError(callback);
                    return;
                }
                // Runs only after a fresh user-info fetch, so the hasPhoneAccount check uses current
                // data.
                ensureAccount(context, autoLogin, callback);
            }

            @Override
            public void publish(String code, String error) {
                notifyEmptyError(callback);
            }

        });
    }

    private static void ensureAccount(Context context, boolean autoLogin, BindFlowCallback callback) {
        // Repeats the login check against the state after the user-info fetch has finished.
        if (CheckUtils.isNull(context) || !AccountManager.getInstance(context).isLoggedInNotDefault()) {
            notifyEmptyError(callback);
            return;
        }
        if (hasPhoneAccount()) {
            notifyCompleted(callback);
            return;
        }
        // Without autoLogin, a missing phone account is reported as an empty error; with it, the
        // user is sent to bind one.
        if (autoLogin) {
            authorize(context, callback);
        } else {
            notifyEmptyError(callback);
        }
    }

    private static boolean hasPhoneAccount() {
        // Reads the account through the application context rather than the caller's context.
        return AccountManager.getInstance(AppContext.getContext()).hasPhoneAccount();
    }

    public static void authorize(final Context context, final BindFlowCallback callback) {
        if (CheckUtils.isNull(context)) {
            notifyEmptyError(callback);
            return;
        }
        // Each outcome unregisters this listener before reporting: failure as an empty error,
        // success as onSuccess.
        LoginStateListener loginListener = new LoginStateListener() {

            @Override
            public void onFailure(Activity activity) {
                LoginListenerManager.getInstance().unregister(this);
                notifyEmptyError(callback);
            }

            @Override
            public void onSuccess(Activity activity, String token, String uuid) {
                LoginListenerManager.getInstance().unregister(this);
                notifySuccess(callback);
            }

        };

        // The key links the listener to the bind screen opened below; any earlier registration of
        // this same object is removed before it is registered again.
        String key = LoginListenerManager.generateKey(loginListener);
        LoginListenerManager.getInstance().unregister(loginListener);
        LoginListenerManager.getInstance().register(key, loginListener);
        ActivityNavigator.openWdPhoneBind(context, key);
    }

    private static void notifyCompleted(final BindFlowCallback callback) {
        if (CheckUtils.isNull(callback)) {
            return;
        }
        callback.onAccountChanged();
    }

    private static void notifyError(final String code, final String error, final FlowCallback callback) {
        if (CheckUtils.isNull(callback)) {
            return;
        }
        callback.onError(code, error);
    }

    private static void notifyEmptyError(final FlowCallback callback) {
        notifyError("", "", callback);
    }

    private static void notifySuccess(final FlowCallback callback) {
        if (CheckUtils.isNull(callback)) {
            return;
        }
        callback.onSuccess();
    }

    private static void notifyCancel(final FlowCallback callback) {
        if (CheckUtils.isNull(callback)) {
            return;
        }
        callback.onCancel();
    }

}
