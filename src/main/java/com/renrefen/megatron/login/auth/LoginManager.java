/*
 * Runs the app's login flows and reports each result to a caller's ResultCallback: WeChat
 * authorization, account id plus token, operator one-key login, and guest login. The WeChat,
 * credential and one-key paths show a shared loading dialog, call LoginModel, and may ask the user
 * about clearing the local guest account through confirmAccountMerge. They then record the account
 * in AccountManager and report the result. One-key login is staged: initOneKeyLogin initializes
 * the SDK and pre-fetches a number, checkAvoidPwdLogin checks that state, and loginWithAvoidPwd
 * exchanges the SDK token through loginByToken. Every success reported through notifyResult also
 * cancels the SDK's pre-fetch.
 */
package com.renrefen.megatron.login.auth;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gx.easttv.core.common.utils.ActivityUtils;
import com.pelraria.lib.common.util.StringConvertUtils;
import com.my.sdk.core_framework.log.LogUtils;
import com.renrefen.megatron.common.bean.Achievement;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.common.net.DataConsumer;
import com.renrefen.megatron.common.serverbean.ServerUserBean;
import com.renrefen.megatron.login.model.LoginModel;
import com.renrefen.megatron.login.util.OneKeyLoginConfig;
import com.renrefen.megatron.setting.callback.CallbackDispatcher;
import com.renrefen.megatron.setting.presenter.ThirdPartyLogin;
import com.renrefen.megatron.task.logic.MissionTaskHelper;
import com.renrefen.megatron.task.api.TaskRepository;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.business.app.channel.DeviceReport;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.CommonDialogFactory;
import com.pelraria.business.common.view.dialog.ProgressDialogFactory;
import com.pelraria.business.common.view.dialog.WProgressDialogWithNoBg;
import com.pelraria.lib.common.util.CommonUtils;
import com.sh.sdk.shareinstall.autologin.AutoLoginManager;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginInitListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginStatusCallBack;

import net.jalvavan.easttv.thirdplatform.ThirdPlatformManager;
import net.jalvavan.easttv.thirdplatform.login.LoginListener;
import net.jalvavan.easttv.thirdplatform.login.LoginResult;
import net.jalvavan.easttv.thirdplatform.login.model.UserInfo;

/**
 * 登录管理中心
 */
public class LoginManager {
    private final static String TAG = "LoginManager";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static LoginManager instance;
    /**
     * One dialog shared by every flow. showLoadingDialog creates or reuses it, and
     * dismissLoadingDialog clears the reference only when it was showing.
     */
    private WProgressDialogWithNoBg loadingDialog;
    /**
     * Set once SDK initialization succeeds. After that, initOneKeyLogin only renews the pre-fetch.
     */
    private boolean isOneKeyReady = false;
    /**
     * Set while initAvoidPwd is pending, so repeated initOneKeyLogin calls do not start a second
     * initialization.
     */
    private boolean isInitializing = false;

    /**
     * The method is already synchronized, so the inner double check only repeats the same guard.
     */
    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求微信授权登录
     *
     * @param context  请勿传application context，请传activity
     * @param callback 回调
     */
    public void loginWithWeChat(final Context context, @Nullable final ResultCallback<AccountInfo> callback) {
        // A null context fails at once with an empty code.
        if (CommonUtils.isNull(context)) {
            notifyFailure(callback, "");
            return;
        }

        //如果未安装微信直接return
        if (!WeChatAuthManager.getInstance().isWeChatInstalled()) {
            // A missing WeChat client is both reported to the callback and toasted with the same
            // text.
            notifyFailure(callback, "请先安装微信客户端");
            ToastUtils.show("请先安装微信客户端");
            return;
        }

        // Two stages: first get a LoginInfo from the WeChat authorization, then exchange it with
        // the server in loginByLoginInfo. Any authorization failure collapses to an empty code.
        requestWeChatLogin(context, new ResultCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                loginByLoginInfo(context, loginInfo, callback);
            }

            @Override
            public void onFailure(String message) {
                notifyFailure(callback, "");
            }
        });
    }

    /**
     * 获取微信授权信息
     *
     * @param context  context
     * @param callback 结果回调
     */
    public static void authorizeWeChat(Context context, final CallbackDispatcher<String, String> callback) {
        // Static and independent of the singleton's dialog and callbacks. It yields only the
        // openId, not an account login.
        if (CommonUtils.isNull(context)) {
            CallbackDispatcher.dispatchFailure(callback);
            return;
        }
        // Every branch below calls ThirdPlatformManager.release() before dispatching, so the
        // platform is released whatever the outcome.
        ThirdPlatformManager.login(context, 2, false, true, new LoginListener() {
            @Override
            public void onCancel() {
                LogUtils.e("LoginUtil--loginCancel");
                ThirdPlatformManager.release();
                CallbackDispatcher.dispatchFailure(callback);
            }

            @Override
            public void onFailure(Exception e) {
                LogUtils.e("LoginUtil--loginFailure>>" + e);
                ThirdPlatformManager.release();
                CallbackDispatcher.dispatchFailure(callback);
            }

            @Override
            public void onSuccess(LoginResult result) {
                LogUtils.e("LoginUtil--loginSuccess>>" + result);
                ThirdPlatformManager.release();
                if (CommonUtils.isNull(result)) {
                    CallbackDispatcher.dispatchFailure(callback);
                    return;
                }
                UserInfo userInfo = result.getUserInfo();
                // Success needs a non-null UserInfo with a non-empty openId. A result without one
                // is reported as failure.
                if (!CommonUtils.isNull(userInfo) && !CommonUtils.isNullOrEmptyString(userInfo.getOpenId())) {
                    CallbackDispatcher.dispatchSuccess(callback, userInfo.getOpenId());
                    return;
                }
                CallbackDispatcher.dispatchFailure(callback);
            }
        });
    }

    /**
     * 登录，默认弹loading
     *
     * @param context   context
     * @param accountId accountId
     * @param token     token
     * @param callback  结果回调
     */
    public void loginByCredentials(final Context context,
                                   final String accountId,
                                   final String token,
                                   @NonNull final ResultCallback callback) {
        // All three inputs are required. A null context or an empty id or token fails with an
        // empty code before any request is sent.
        if (CommonUtils.isNull(context)
                || StringConvertUtils.isEmpty((CharSequence) accountId)
                || StringConvertUtils.isEmpty((CharSequence) token)) {
            notifyFailure(callback, "");
            return;
        }

        // The dialog opened here is closed first thing in both deliver and publish, so it never
        // outlives the request.
        showLoadingDialog(context);
        LoginModel.getInstance().loginByAccount(accountId, token, new DataConsumer<ServerUserBean, AccountInfo>() {
            @Override
            public void deliver(final AccountInfo accountInfo, ServerUserBean bean) {
                dismissLoadingDialog();
                if (CommonUtils.isNull(accountInfo)) {
                    notifyFailure(callback, "");
                    return;
                }
                // The guest-account prompt appears only when the server bean marks oldAccount as
                // "1". A null bean skips it and the login goes straight through.
                boolean confirm = !CommonUtils.isNull(bean) && StringConvertUtils.isEqual((CharSequence) bean.oldAccount, (CharSequence) "1");
                confirmAccountMerge(context, confirm, "2", new SimpleLoginCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.show("登录成功");
                        // The login is recorded in AccountManager before the task check and before
                        // notifying. The callback therefore sees an already stored account.
                        AccountManager.getInstance(context).loginWithPlatform(accountInfo, 2);
                        MissionTaskHelper.checkTask(context, "200000841");
                        LoginManager.this.notifyResult(callback, accountInfo);
                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.show("登录失败");
                        notifyFailure(callback, "");
                    }
                });
            }

            @Override
            public void publish(String code, String msg) {
                dismissLoadingDialog();
                // Shows the server message when there is one and otherwise a generic failure text.
                // Only the code goes to the callback.
                ToastUtils.show(CommonUtils.isNullOrEmptyString(msg) ? "登录失败" : msg);
                notifyFailure(callback, code);
            }
        });

    }

    /**
     * 拉新成就值
     *
     * @param refresh  是否刷新
     * @param callback 回调
     */
    public void fetchAchievement(boolean refresh, final ResultCallback<Achievement> callback) {
        // Forwards the repository result unchanged. Because success goes through notifyResult, it
        // also cancels the one-key pre-fetch.
        TaskRepository.getInstance().getAchievementDotSign(refresh, new ResultListener<Achievement>() {
            @Override
            public void onFailed(int i, String s) {
                notifyFailure(callback, s);
            }

            @Override
            public void onSuccess(Achievement achievement) {
                notifyResult(callback, achievement);
            }
        });
    }

    private void loginByToken(final Context context, final ResultCallback<AccountInfo> callback,
                              final String operatorType, final String token, final String secureMobile) {
        // Sends the operator, app key, SDK token and masked number to the server. It is reached
        // only from loginWithAvoidPwd's token success.
        String appKey = DeviceReport.getShareInstallAppKey();
        LoginModel.getInstance().loginByOneKey(operatorType, appKey, token, secureMobile, new DataConsumer<ServerUserBean, AccountInfo>() {
            @Override
            public void deliver(final AccountInfo accountInfo, ServerUserBean bean) {
                dismissLoadingDialog();
                if (CommonUtils.isNull(accountInfo)) {
                    notifyFailure(callback, "");
                    return;
                }
                // The operator authorization page is closed only once an account came back. When
                // accountInfo is null, it fails while the page stays open.
                AutoLoginManager.getInstance().closeOperatorActivity();//销毁手机号授权页
                // Unlike the WeChat and credential paths, the prompt here keys off
                // bean.accountType and passes merge type "1".
                boolean confirm = !CommonUtils.isNull(bean) && StringConvertUtils.isEqual((CharSequence) bean.accountType, (CharSequence) "1");
                confirmAccountMerge(context, confirm, "1", new SimpleLoginCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.show("登录成功");
                        AccountManager.getInstance(context).loginWithPlatform(accountInfo, 2);
                        MissionTaskHelper.checkTask(context, "200000841");
                        notifyResult(callback, accountInfo);
                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.show("登录失败");
                        notifyFailure(callback, "");
                        // A failed or declined merge also routes the user to the regular login
                        // page.
                        ActivityNavigator.openLoginActivity(context);
                    }
                });
            }

            @Override
            public void publish(String code, String msg) {
                dismissLoadingDialog();
                ToastUtils.show("一键登录失败，请选择其他登录方式");
                // The error is joined as code and message. For example, code "500" and message
                // "busy" give "500:busy".
                notifyFailure(callback, code + ":" + msg);
                ActivityNavigator.openLoginActivity(context);
                AutoLoginManager.getInstance().closeOperatorActivity();//销毁手机号授权页
            }
        });
    }

    /**
     * 一键登录
     *
     * @param activity 路由到手机号授权页的页面
     * @param callback 登录结果回调
     */
    public void loginOneKey(final Activity activity, final ResultCallback<AccountInfo> callback) {
        // With a null activity nothing happens and the callback is never called. Otherwise it
        // delegates with openLoginOnFailure set to true.
        if (CommonUtils.isNull(activity)) {
            return;
        }
        //预先判断是否允许一键登录，不允许直接跳登录页
        checkAvoidPwdLogin(activity, true, callback);
    }

    /**
     * 预先判断一键登录
     *
     * @param activity           路由到手机号授权页的页面
     * @param openLoginOnFailure 如果一键授权失败是否打开登录页
     * @param callback           登录结果回调
     */
    public void checkAvoidPwdLogin(final Activity activity, final boolean openLoginOnFailure, final ResultCallback<AccountInfo> callback) {
        // A null activity returns silently, without calling the callback.
        if (CommonUtils.isNull(activity)) {
            return;
        }
        AutoLoginManager.getInstance().getAvoidPwdLoginStatus(new AvoidPwdLoginStatusCallBack() {
            @Override
            public void callBack(boolean isInitSuccess, boolean isPreGetNumberSuccess, String operatorType) {
                LogUtils.e(TAG + "isInitSuccess>>" + isInitSuccess + ">>isPreGetNumberSuccess>>" + isPreGetNumberSuccess + ">>operatorType" + operatorType);
                // One-key login goes ahead only if initialization and number pre-fetch both
                // succeeded and the operator type is not "-1".
                if (isInitSuccess && isPreGetNumberSuccess && !StringConvertUtils.isEqual((CharSequence) operatorType, (CharSequence) "-1")) {
                    //开始一键登录
                    loginWithAvoidPwd(activity, callback);
                } else {
                    // When openLoginOnFailure is true, the callback is not invoked and the login
                    // page takes over. When false, the auth page is closed and failure is reported
                    // with a null code.
                    if (openLoginOnFailure) {
                        ActivityNavigator.openLoginActivity(activity);
                    } else {
                        AutoLoginManager.getInstance().closeOperatorActivity();//销毁手机号授权页
                        notifyFailure(callback, null);
                    }
                }
            }
        });
    }

    /**
     * 一键登录实现
     *
     * @param activity 目标页面
     * @param callback 回调
     */
    private void loginWithAvoidPwd(final Activity activity, final ResultCallback<AccountInfo> callback) {
        // The dialog stays up across the SDK step. On token success it is dismissed later in
        // loginByToken, and on the failure paths it is dismissed below.
        showLoadingDialog(activity);
        AutoLoginManager.getInstance().doAvoidPwdLogin(activity, new AvoidPwdLoginListener() {
            @Override
            public void onGetLoginTokenSuccess(String operatorType, String token, String secureMobile) {//成功拿到登录参数
                LogUtils.w(TAG + "operatorType>>" + operatorType + ">>secureMobile>>" + secureMobile);
                // The token is handed straight to the server exchange. Result handling continues
                // in loginByToken.
                loginByToken(activity, callback, operatorType, token, secureMobile);
            }

            @Override
            public void onGetLoginTokenFaild(String operatorType, String code, String errorMsg) {//操作失败
                LogUtils.w(TAG + "operatorType>>" + operatorType + ">>code>>" + code + ">>errorMsg>>" + errorMsg);
                dismissLoadingDialog();
                // Failure is always reported. Only the toast and the jump to the login page are
                // skipped for code "1001", and the auth page is closed in every case.
                notifyFailure(callback, code + ":" + errorMsg);
                if (!StringConvertUtils.isEqual((CharSequence) code, (CharSequence) "1001")) {
                    //返回码为1001时不提示也不跳登录页
                    ToastUtils.show("一键登录失败，请选择其他登录方式");
                    ActivityNavigator.openLoginActivity(activity);
                }
                AutoLoginManager.getInstance().closeOperatorActivity();
            }


            @Override
            public void onOtherWayLogin() {//用户授权页操作了其他登录方式
                LogUtils.w(TAG + "onOtherWayLogin");
                dismissLoadingDialog();
                // Picking another login method is reported as failure with the fixed code
                // "otherWayLogin" before the login page opens.
                notifyFailure(callback, "otherWayLogin");
                AutoLoginManager.getInstance().closeOperatorActivity();//销毁手机号授权页
                ActivityNavigator.openLoginActivity(activity);//跳转到登录页
            }
        });
    }

    /**
     * 初始化一键登录配置
     */
    public void initOneKeyLogin(Context context) {
        // A null context does nothing.
        if (CommonUtils.isNull(context)) {
            return;
        }
        // A logged-in, non-default account needs no one-key setup, so neither initialization nor
        // pre-fetch runs.
        if (AccountManager.getInstance(context).isLoggedInNotDefault()) {
            //已经登录，不需要再初始化和预取号了
            return;
        }
        // An initialization is already pending, so this call is dropped.
        if (isInitializing) {
            return;
        }
        // Once ready, only an expired pre-fetch is redone. The SDK is never re-initialized.
        if (isOneKeyReady) {
            //预取号失效时重新预取号
            if (!AutoLoginManager.getInstance().isPreGetNumberSuccess()) {
                AutoLoginManager.getInstance().preAvoidPwdLogin(null);
            }
            return;
        }

        // Set before initAvoidPwd, so a callback arriving at once still sees a consistent flag.
        // Both outcomes clear it again.
        isInitializing = true;
        AutoLoginManager.getInstance().initAvoidPwd(context, OneKeyLoginConfig.getAppId(), OneKeyLoginConfig.getAppKey(context), OneKeyLoginConfig.getAppSecret(), new AvoidPwdLoginInitListener() {
            @Override
            public void onInitError(String errorMsg) {
                // On error, isOneKeyReady stays false, so the next call tries initialization
                // again.
                isInitializing = false;
            }

            @Override
            public void onInitSuccess() {
                isInitializing = false;
                // Ready is set before starting the first pre-fetch, so later calls take the
                // renewal branch above.
                isOneKeyReady = true;
                AutoLoginManager.getInstance().preAvoidPwdLogin(null);
            }
        });

    }

    /**
     * 登录
     *
     * @param context  context
     * @param callback 结果回调
     */
    private void requestWeChatLogin(final Context context, final ResultCallback<LoginInfo> callback) {
        // A null context fails with an empty code.
        if (CommonUtils.isNull(context)) {
            notifyFailure(callback, "");
            return;
        }
        // Platform 2 is requested here. Cancel toasts a notice, while errors fail silently, both
        // with an empty code.
        ThirdPartyLogin.loginWithPlatform(context, 2, new ThirdPartyLogin.LoginCallback<LoginInfo>() {
            @Override
            public void onCancel() {
                ToastUtils.show("您已取消微信登录授权");
                notifyFailure(callback, "");
            }

            @Override
            public void onError(int code, String message) {
                notifyFailure(callback, "");
            }

            @Override
            public void onSuccess(LoginInfo info) {
                // A success carrying a null LoginInfo is treated as failure.
                if (CommonUtils.isNull(info)) {
                    notifyFailure(callback, "");
                    return;
                }
                notifyResult(callback, info);
            }
        });
    }

    /**
     * 用微信登录信息登录
     *
     * @param context  context
     * @param callback 结果回调
     */
    private void loginByLoginInfo(final Context context, final LoginInfo loginInfo, final ResultCallback<AccountInfo> callback) {
        // Both context and loginInfo must be non-null before the dialog is shown.
        if (CommonUtils.isNull(context) || CommonUtils.isNull(loginInfo)) {
            notifyFailure(callback, "");
            return;
        }
        showLoadingDialog(context);
        // The server exchange reuses the platform id 2 that was used for authorization.
        LoginModel.getInstance().loginByThirdParty(2, loginInfo, new DataConsumer<ServerUserBean, AccountInfo>() {
            @Override
            public void deliver(final AccountInfo accountInfo, ServerUserBean bean) {
                dismissLoadingDialog();
                if (CommonUtils.isNull(accountInfo)) {
                    notifyFailure(callback, "");
                    return;
                }
                // Same oldAccount rule and merge type "2" as loginByCredentials.
                boolean confirm = !CommonUtils.isNull(bean) && StringConvertUtils.isEqual((CharSequence) bean.oldAccount, (CharSequence) "1");
                confirmAccountMerge(context, confirm, "2", new SimpleLoginCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.show("登录成功");
                        AccountManager.getInstance(context).loginWithPlatform(accountInfo, 2);
                        // This WeChat path checks a different task id from the credential and
                        // one-key paths.
                        MissionTaskHelper.checkTask(context, "200000840");
                        notifyResult(callback, accountInfo);
                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.show("登录失败");
                        notifyFailure(callback, "");
                    }
                });
            }

            @Override
            public void publish(String code, String msg) {
                dismissLoadingDialog();
                ToastUtils.show(CommonUtils.isNullOrEmptyString(msg) ? "登录失败" : msg);
                notifyFailure(callback, code);
            }
        });
    }

    /***
     * 询问是否清除本机游客账号并继续
     */
    public void confirmClearGuestAccount(final Context context, final CommonDialogFactory.DialogCallback callback) {
        // When the context's activity is finishing, no dialog can be shown. The callback gets
        // onConfirm with an empty extra right away.
        if (ActivityUtils.isActivityFinishing(context)) {
            if (!CommonUtils.isNull(callback)) {
                callback.onConfirm("");
            }
            return;
        }
        // The dialog's buttons decide through the given callback. Nothing is returned here.
        CommonDialogFactory.createDialog(context, "登录后本机器中的“游客”账号信息将被清除是否继续？", "", callback).showDialog();
    }

    /**
     * 账号合并
     */
    private void confirmAccountMerge(final Context context, final boolean confirm, final String accountType, final SimpleLoginCallback confirmCallback) {
        // With no merge needed, or a null or empty accountType, the login continues immediately
        // through onSuccess.
        if (!confirm || CommonUtils.isNullOrEmptyString(accountType)) {
            if (!CommonUtils.isNull(confirmCallback)) {
                confirmCallback.onSuccess();
            }
            return;
        }
        confirmClearGuestAccount(context, new CommonDialogFactory.DialogCallback() {
            @Override
            public void onConfirm(String extra) {
                if (!CommonUtils.isNull(confirmCallback)) {
                    confirmCallback.onFailure();
                }
            }

            @Override
            public void onCancel(String extra) {
                // An unqualified hashCode() here resolves to the anonymous dialog callback, not to
                // LoginManager. The clear request's outcome then decides success or failure.
                LoginModel.getInstance().clearGuestAccount(hashCode(), accountType, new com.renrefen.megatron.common.net.ResultCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!CommonUtils.isNull(confirmCallback)) {
                            confirmCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (!CommonUtils.isNull(confirmCallback)) {
                            confirmCallback.onFailure();
                        }
                    }
                });
            }
        });
    }

    /**
     * 显示登录中的dialog
     */
    private void showLoadingDialog(Context context) {
        if (CommonUtils.isNull(context)) {
            return;
        }
        // The dialog needs a live Activity. A missing or finishing one skips the dialog, and the
        // login still proceeds.
        Activity activity = ActivityUtils.getActivity(context);
        if (CommonUtils.isNull(activity)
                || ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        // Dismissing first means a dialog that was showing is dropped and rebuilt for this
        // context. A dialog that exists but is not showing is reused.
        dismissLoadingDialog();
        try {
            if (CommonUtils.isNull(loadingDialog)) {
                loadingDialog = ProgressDialogFactory.createProgressDialog(context);
            }
            // This check is reached only with a dialog that dismissLoadingDialog left because it
            // was not showing.
            if (loadingDialog.isShowing()) {
                return;
            }
            // Any exception from creating or showing the dialog is swallowed, so the login request
            // is not stopped.
            loadingDialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * 关闭dialog
     */
    private void dismissLoadingDialog() {
        try {
            // The reference is cleared only after a dismiss. A dialog that is not showing is kept
            // for reuse.
            if (!CommonUtils.isNull(loadingDialog) && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 断掉预取号
     */
    private void cancelPreLogin() {
        // Called from notifyResult, so every reported success stops the SDK pre-fetch, including
        // results that are not logins.
        AutoLoginManager.getInstance().cancelPreAvoidPwdLogin();
    }

    /**
     * 通知结果
     */
    private <T> void notifyResult(ResultCallback<T> callback, T result) {
        // Cancellation runs even when the callback is null.
        cancelPreLogin();
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onSuccess(result);
    }

    /**
     * 通知失败
     */
    private void notifyFailure(ResultCallback callback, String code) {
        // Every failure path funnels through here. A null callback just drops the error.
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onFailure(code);
    }

    /**
     * Dismisses if showing and then drops the dialog in any case, so the next show creates a fresh
     * one for the new context.
     */
    public void reset() {
        dismissLoadingDialog();
        loadingDialog = null;
    }

    /**
     * 游客登录
     *
     * @param context  context
     * @param callback 结果回调
     */
    public void loginAsGuest(Context context, final ResultCallback<AccountInfo> callback) {
        // No loading dialog and no merge prompt. The context is captured by the anonymous consumer
        // below.
        LoginModel.getInstance().loginAsGuest(new DataConsumer<ServerUserBean, AccountInfo>() {
            @Override
            public void deliver(AccountInfo data, ServerUserBean bean) {
                // Guest accounts are recorded under platform 18, unlike the 2 used by the other
                // flows.
                AccountManager.getInstance(context).loginWithPlatform(data, 18);
                notifyResult(callback, data);
            }

            @Override
            public void publish(String code, String msg) {
                // Unlike the other flows, the callback gets the server message rather than the
                // code.
                notifyFailure(callback, msg);
            }
        });
    }

    /**
     * 登录失效后清掉登录状态：重新以游客登录
     */
    public void clearLoginState(Context context, final ResultCallback<AccountInfo> callback) {
        // Recovery from an expired login is simply a fresh guest login, with the same callback
        // semantics.
        loginAsGuest(context, callback);
    }

    /**
     * Result contract shared by all flows. The failure string is a code, message, empty string or
     * null, depending on which path failed.
     */
    public interface ResultCallback<T> {
        /**
         * 成功回调
         *
         * @param result 返回的数据
         */
        void onSuccess(T result);

        /**
         * 失败回调
         */
        void onFailure(String error);

    }

    /**
     * 账号合并确认结果回调
     */
    public interface SimpleLoginCallback {

        /**
         * Called when no merge prompt was needed or the clear request succeeded. The login then
         * continues.
         */
        void onSuccess();

        /**
         * Called when the merge ends the login. Implementations here toast a failure and report
         * it.
         */
        void onFailure();

    }
}
