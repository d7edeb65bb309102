/*
 * Binds and unbinds a WeChat account for a logged-in user, and reports each outcome to a callback
 * the caller passes in. For binding, fetchAccountInfo reloads the user info, ensureLoggedIn checks
 * login and any existing binding, authorizeWeChat runs the platform authorization, submitLoginInfo
 * sends the result to the bind endpoint, and reportBindTask checks a mission task before success
 * is reported. unbindWeChat calls the unbind endpoint and then rewrites the stored account through
 * refreshAccount. All members are static and share one progress dialog, which the network steps
 * show and hide on each completion path; releaseProgress drops it when the owning page is
 * destroyed.
 */
package com.renrefen.megatron.setting.presenter;

import android.app.Activity;
import android.content.Context;

import com.gx.easttv.core.common.utils.ActivityUtils;
import com.gx.easttv.core.common.utils.ObjectUtils;
import com.renrefen.megatron.common.net.DataConsumer;
import com.renrefen.megatron.common.serverbean.ServerStateAndMsg;
import com.renrefen.megatron.login.auth.WeChatAuthManager;
import com.renrefen.megatron.my.like.LoginStateHelper;
import com.renrefen.megatron.setting.api.AccountApi;
import com.renrefen.megatron.task.logic.MissionTaskHelper;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.ProgressDialogFactory;
import com.pelraria.business.common.view.dialog.WProgressDialogWithNoBg;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides reusable login helpers for account and third-party authorisation flows.
 */
public class LoginHelper {

    /**
     * One dialog is shared by every static call. It is null until showProgress creates it, and it
     * is set back to null when it is dismissed while showing or when releaseProgress runs.
     */
    private static WProgressDialogWithNoBg progressDialog;

    /**
     * Dismisses and releases the shared progress dialog.
     */
    public static void releaseProgress() {
        // dismissProgress clears the field only when the dialog was showing, so the field is
        // nulled here as well, which also drops a dialog that is hidden.
        dismissProgress();
        progressDialog = null;
    }

    /**
     * Outcome callback. onError receives an empty code and message for local precondition
     * failures, and onCancel is called when the user cancels WeChat authorization.
     */
    public interface LoginCallback {
        void onSuccess(LoginInfo loginInfo);

        void onError(String code, String msg);

        void onCancel();
    }

    /**
     * Login callback that is also told when the account is already bound.
     */
    public interface CancelableLoginCallback extends LoginCallback {
        void onAlreadyBound();
    }

    /**
     * Login callback without additional events.
     */
    public interface SimpleLoginCallback extends LoginCallback {

    }

    /**
     * Starts the WeChat authorisation flow and notifies the caller with the
     * returned login information.
     *
     * @param context  current context used to start the authorisation flow
     * @param callback callback invoked on success, failure or cancellation
     */
    public static void authorizeWeChat(Context context, final LoginCallback callback) {
        // The missing-context and not-installed cases both fail locally without calling the
        // authorization API; only the second one shows a toast.
        if (ObjectUtils.isNull(context)) {
            notifyFailureEmpty(callback);
            return;
        }

        if (!WeChatAuthManager.getInstance().isWeChatInstalled()) {
            notifyFailureEmpty(callback);
            ToastUtils.show("请先安装微信客户端");
            return;
        }

        // Platform id 2 is the same value that unbindWeChat passes to getLoginInfo and that
        // migrateAccountInfo compares with getCurPlatform.
        ThirdPartyLogin.loginWithPlatform(context, 2, new ThirdPartyLogin.LoginCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // A null result is reported as a failure instead of being sent to the bind
                // endpoint.
                if (ObjectUtils.isNull(loginInfo)) {
                    notifyFailureEmpty(callback);
                    return;
                }
                // Success is not reported here; it comes only after the server bind and the
                // mission task check in reportBindTask.
                submitLoginInfo(context, loginInfo, callback);
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtils.show("微信授权失败,请稍后重试");
                // The integer error code is turned into a string to fit LoginCallback.onError.
                notifyLoginFailure(String.valueOf(errorCode), msg, callback);
            }

            @Override
            public void onCancel() {
                ToastUtils.show("您已取消微信登录授权");
                notifyComplete(callback);
            }
        });
    }

    /**
     * Loads the account information, then binds WeChat unless it is already bound.
     */
    public static void fetchAccountInfo(Context context, final CancelableLoginCallback callback) {
        // ensureLoggedIn repeats these same two checks after the asynchronous user info load has
        // returned.
        if (ObjectUtils.isNull(context) || !AccountManager.getInstance(context).isLoggedInNotDefault()) {
            notifyFailureEmpty(callback);
            return;
        }

        LoginStateHelper.loadUserInfo(new LoginStateHelper.LoginCallback() {
            @Override
            public void onFailure() {
                notifyFailureEmpty(callback);
            }

            @Override
            public void onSuccess(AccountInfo accountInfo) {
                // A null account is treated the same as a load failure.
                if (ObjectUtils.isNull(accountInfo)) {
                    notifyFailureEmpty(callback);
                    return;
                }
                ensureLoggedIn(context, callback);
            }
        });
    }

    /**
     * Unbinds the WeChat account and shows progress to the user.
     */
    public static void unbindWeChat(Context context, final SimpleLoginCallback callback) {
        if (ObjectUtils.isNull(context)) {
            notifyFailureEmpty(callback);
            return;
        }

        // The progress dialog is shown before the request, and both deliver and publish hide it.
        showProgress(context);

        // This info is read before the unbind request, so on success the callback receives the
        // login info that was just unbound.
        final LoginInfo info = AccountManager.getInstance(context).getLoginInfo(2);
        AccountApi.getInstance().untieOtherAccount(info, new DataConsumer<ServerStateAndMsg, String>() {
            @Override
            public void deliver(String result, ServerStateAndMsg serverStateAndMsg) {
                hideProgress();
                // The stored account is rewritten before the caller is told of success.
                refreshAccount();
                notifyLoginSuccess(info, callback);
            }

            @Override
            public void publish(String failCode, String failMsg) {
                hideProgress();
                notifyLoginFailure(failCode, failMsg, callback);
            }
        });
    }

    /**
     * Runs only when the current platform is 2. It copies the account map into a new HashMap,
     * builds a new AccountInfo from that copy with the fixed arguments true and 1, and carries
     * over the token, invite, id, mobile and tsid fields. It then clears the old map and saves the
     * new account.
     */
    private static void migrateAccountInfo() {
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        if (accountManager.getCurPlatform() != 2) {
            return;
        }
        AccountInfo rawAccountInfo = accountManager.getAccountInfo();
        Map<Integer, LoginInfo> rawAccountMap = rawAccountInfo.getAccountMap();
        Map<Integer, LoginInfo> newAccountMap = new HashMap<>();
        newAccountMap.putAll(rawAccountMap);
        AccountInfo accountInfo = new AccountInfo(newAccountMap, true, 1);
        String loginToken = rawAccountInfo.getLoginToken();
        boolean haveInvited = rawAccountInfo.isHaveInvited();
        String mid = rawAccountInfo.getMid();
        String inviteCode = rawAccountInfo.getInviteCode();
        String accid = rawAccountInfo.getAccid();
        String mobile = rawAccountInfo.getMobile();
        String tsid = rawAccountInfo.getTsid();
        accountInfo.setLoginToken(loginToken);
        accountInfo.setHaveInvited(haveInvited);
        accountInfo.setMid(mid);
        accountInfo.setInviteCode(inviteCode);
        accountInfo.setAccid(accid);
        accountInfo.setMobile(mobile);
        accountInfo.setTsid(tsid);
        // Clearing here leaves newAccountMap unaffected, because putAll copied the entries into a
        // separate HashMap.
        rawAccountMap.clear();
        accountManager.saveAccount(accountInfo, new AppEvent(40, null));
    }

    static void refreshAccount() {
        migrateAccountInfo();
    }

    private static void reportBindTask(Context context, final LoginInfo info, final LoginCallback callback) {
        // Both outcomes hide the progress dialog and report success, so a failed task check never
        // turns a completed bind into a failure.
        MissionTaskHelper.checkTaskWithListener(context, "200000840", new MissionTaskHelper.MissionCallback() {
            @Override
            public void onSuccess() {
                hideProgress();
                notifyLoginSuccess(info, callback);
            }

            @Override
            public void onFailure() {
                hideProgress();
                notifyLoginSuccess(info, callback);
            }
        });
    }

    private static void submitLoginInfo(Context context, final LoginInfo loginInfo, final LoginCallback callback) {
        if (ObjectUtils.isNull(context)) {
            notifyFailureEmpty(callback);
            return;
        }

        // The dialog stays up across the bind request and the task check; on the success path it
        // is hidden in reportBindTask.
        showProgress(context);
        AccountApi.getInstance().bindOtherAccount(loginInfo, new DataConsumer<ServerStateAndMsg, String>() {
            @Override
            public void deliver(String result, ServerStateAndMsg data) {
                reportBindTask(context, loginInfo, callback);
            }

            @Override
            public void publish(String failCode, String failMsg) {
                hideProgress();
                notifyLoginFailure(failCode, failMsg, callback);
            }
        });
    }

    private static void ensureLoggedIn(Context context, final CancelableLoginCallback callback) {
        if (ObjectUtils.isNull(context) || !AccountManager.getInstance(context).isLoggedInNotDefault()) {
            notifyFailureEmpty(callback);
            return;
        }

        // An account that already has WeChat gets onAlreadyBound, and no authorization is started.
        if (AccountManager.getInstance(context).hasWeChatAccount()) {
            notifyAlreadyBound(callback);
            return;
        }

        // Wraps the cancelable callback so that authorizeWeChat's three outcomes are passed on to
        // it unchanged.
        authorizeWeChat(context, new LoginCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                notifyLoginSuccess(loginInfo, callback);
            }

            @Override
            public void onError(String code, String msg) {
                notifyLoginFailure(code, msg, callback);
            }

            @Override
            public void onCancel() {
                notifyComplete(callback);
            }
        });
    }

    /**
     * Shows the dialog only for an activity that is not finishing. Exceptions are swallowed so
     * that a dialog failure does not interrupt the login flow.
     */
    private static void showProgress(Context context) {
        if (CommonUtils.isNull(context)) {
            return;
        }

        Activity activity = ActivityUtils.getActivity(context);
        if (CommonUtils.isNull(activity) || ActivityUtils.isFinishing(activity)) {
            return;
        }

        // If a dialog is showing, it is dismissed and nulled, so a new one is created for this
        // context. A dialog that exists but is hidden is kept and reused.
        dismissProgress();

        try {
            if (CommonUtils.isNull(progressDialog)) {
                progressDialog = ProgressDialogFactory.createProgressDialog(context);
            }
            if (progressDialog.isShowing()) {
                return;
            }
            progressDialog.show();
        } catch (Exception ignored) {
        }
    }

    static void hideProgress() {
        dismissProgress();
    }

    private static void dismissProgress() {
        try {
            if (CommonUtils.isNull(progressDialog)) {
                return;
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception ignored) {
        }
    }

    private static void notifyLoginSuccess(LoginInfo info, LoginCallback callback) {
        if (ObjectUtils.isNull(callback)) {
            return;
        }
        callback.onSuccess(info);
    }

    private static void notifyFailureEmpty(LoginCallback callback) {
        notifyLoginFailure("", "", callback);
    }

    private static void notifyLoginFailure(String code, String msg, LoginCallback callback) {
        if (ObjectUtils.isNull(callback)) {
            return;
        }
        callback.onError(code, msg);
    }

    private static void notifyAlreadyBound(CancelableLoginCallback callback) {
        if (ObjectUtils.isNull(callback)) {
            return;
        }
        callback.onAlreadyBound();
    }

    private static void notifyComplete(LoginCallback callback) {
        if (ObjectUtils.isNull(callback)) {
            return;
        }
        callback.onCancel();
    }
}
