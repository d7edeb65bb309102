/*
 * Binds the logged-in account to an inviter's code and reports the outcome through callbacks. A
 * bind request first checks the context and login, then takes the code either from the caller or
 * from install parameters, and then runs a binding check. That check reads the account's stored
 * code and invited flag, and may reload user info or query the server. If the check reports an
 * existing relationship, the bind callback's onSuccess fires; otherwise the code is submitted to
 * the invite repository. Shared state lives only in AccountManager's stored invite code and
 * invited flag.
 */
package com.renrefen.megatron.common.promotion;

import android.content.Context;

import com.renrefen.megatron.common.bean.InviteStatus;
import com.renrefen.megatron.common.net.DataConsumer;
import com.renrefen.megatron.common.serverbean.ServerInviteStatus;
import com.renrefen.megatron.common.serverbean.ServerStateAndMsg;
import com.renrefen.megatron.my.account.InviteRepository;
import com.renrefen.megatron.my.like.LoginStateHelper;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

public final class InviteCodeBinder {

    /**
     * Sent as the source argument when the code comes from manual input; install-data binds pass
     * the installer nick instead.
     */
    private static final String inviteSource = "10006";
    private static final String inviteLogPrefix = "inviteCode" + ">>";

    /**
     * Runs after a successful submission and only posts the invite task event.
     */
    static void onInviteBound() {
        sendInviteTaskEvent();
    }

    /**
     * Query-only entry that runs the binding check with reverseRequest true: when the local
     * invited flag is false and a code is stored, the server status is asked for instead of the
     * local flag being reported.
     */
    public static void bindInviteCodeAuto(final InviteQueryCallback callback) {
        checkInviteBinding(true, callback);
    }

    /**
     * The code argument is used only when useInstallData is false, and reverseRequest is forwarded
     * to the binding check. The callback gets onError on any cancel, onSuccess when a relationship
     * already exists, and onFailure after the server accepts a submission.
     */
    public static void bindInviteCode(String code, final boolean useInstallData, final boolean reverseRequest,
                                      final InviteBindCallback callback) {
        final Context appContext = AppContext.getContext();
        // A missing application context cancels at once, before any logging or network work.
        if (CommonUtils.isNull(appContext)) {
            notifyCancelled(callback);
            return;
        }
        LogUtils.debug("inviteCode>>inviteBind");
        // Only a logged-in, non-default account may bind; anything else cancels.
        if (!AccountManager.getInstance(appContext).isLoggedInNotDefault()) {
            notifyCancelled(callback);
            return;
        }
        // The source type is fixed here before any async work, so the install-params callback
        // below reuses the same value.
        final String inviteSourceType = useInstallData ? "6" : "1";
        if (!useInstallData) {
            if (CommonUtils.isNullOrEmptyString(code)) {
                notifyCancelled(callback);
                return;
            }
            LogUtils.debug("inviteCode>>inviteBind from input");
            resolveInviteCode(inviteSourceType, code, inviteSource, reverseRequest, callback);
        } else {
            LogUtils.debug("inviteCode>>inviteBind from si");
            // Install params arrive asynchronously; their invite code and installer nick replace
            // the manual code and the fixed source.
            ShareInstallHelper.fetchInstallParams(new ShareInstallHelper.InstallCallback() {
                @Override
                public void onParamsReceived(String channelCode, String inviteCode, String installerNick) {
                    LogUtils.debug("inviteCode>>inviteBind from si "
                            + "inviteCode>>>>>" + inviteCode);
                    if (CommonUtils.isNullOrEmptyString(inviteCode)) {
                        notifyCancelled(callback);
                        return;
                    }
                    resolveInviteCode(inviteSourceType, inviteCode, installerNick, reverseRequest, callback);
                }

                @Override
                public void onNoParams() {
                    LogUtils.debug("inviteCode>>inviteBind from si "
                            + "onError");
                    notifyCancelled(callback);
                }
            });
        }
    }

    private static void checkInviteBinding(final boolean reverseRequest, final InviteQueryCallback callback) {
        resolveInviteBinding(reverseRequest, callback);
    }

    /**
     * Reloads user info, then reads the invite code that AccountManager holds afterwards. It
     * cancels on a load failure, a logged-out account or an empty code, and otherwise hands the
     * code to onValue.
     */
    private static void fetchAccountInviteCode(final ValueCallback<String> callback) {
        LoginStateHelper.loadUserInfo(new LoginStateHelper.LoginCallback() {
            @Override
            public void onFailure() {
                notifyCancelled(callback);
            }

            @Override
            public void onSuccess(AccountInfo result) {
                final AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
                final boolean isLogin = accountManager.isLoggedInNotDefault();
                if (!isLogin) {
                    notifyCancelled(callback);
                    return;
                }
                final String inviteCode = accountManager.getInviteCode();
                final boolean isValid = !CommonUtils.isNullOrEmptyString(inviteCode);
                if (!isValid) {
                    notifyCancelled(callback);
                    return;
                }
                deliverValue(inviteCode, callback);
            }
        });
    }

    /**
     * Shared cancel path for every callback kind; a null callback is allowed and simply ignored.
     */
    private static void notifyCancelled(final InviteCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onError();
    }

    /**
     * Turns the server's bind marker into the account's invited flag: exactly "1" sets it true,
     * any other non-empty value sets it false, and null or empty leaves it untouched.
     */
    private static void uploadInviteCode(String code) {
        if (CommonUtils.isNullOrEmptyString(code)) {
            return;
        }
        final AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        accountManager.setHaveInvited(StringConvertUtils.isEqual((CharSequence) "1", (CharSequence) code));
    }

    private static void sendInviteTaskEvent() {
        // Listeners registered on AppEventBus for this fixed event id react to a completed invite.
        AppEventBus.getInstance().notifyEvent(34);
    }

    /**
     * Asks the repository for the server-side invite status. A null result reports unbound;
     * otherwise the flag is rewritten and re-read, e.g. isBand "1" sets the flag true and yields
     * onResult(true, inviteCode). A request error also reports unbound rather than onError.
     */
    private static void queryInviteStatus(final String inviteCode, final InviteQueryCallback callback) {
        final Context context = AppContext.getContext();
        if (CommonUtils.isNullOrEmptyString(inviteCode) || CommonUtils.isNull(context)) {
            notifyCancelled(callback);
            return;
        }
        final DataConsumer<ServerInviteStatus, InviteStatus> consumer
                = new DataConsumer<ServerInviteStatus, InviteStatus>() {
            @Override
            public void deliver(InviteStatus result, ServerInviteStatus local) {
                final boolean bounded;
                if (CommonUtils.isNull(result)) {
                    bounded = false;
                } else {
                    uploadInviteCode(result.getIsBand());
                    bounded = hasInvited();
                }
                notifyInviteResult(bounded, inviteCode, callback);
            }

            @Override
            public void publish(String code, String desc) {
                notifyInviteResult(false, inviteCode, callback);
            }
        };
        InviteRepository.getInstance().queryInviteStatus(consumer);
    }

    /**
     * Context, invitor and code must all be present or the submission cancels. A server value of
     * "0" counts as accepted: the invited flag is set, onFailure is delivered as the interface
     * documents for a successful submission, and the task event fires. Any other value, or a
     * request error, cancels.
     */
    private static void submitInviteCode(String sourceType, String invitor, String inviteCode, String source,
                                         final InviteBindCallback callback) {
        final Context context = AppContext.getContext();
        final boolean paramError = CommonUtils.isNull(context)
                || CommonUtils.isNullOrEmptyString(invitor)
                || CommonUtils.isNullOrEmptyString(inviteCode);
        if (paramError) {
            notifyCancelled(callback);
            return;
        }
        final DataConsumer<ServerStateAndMsg, String> consumer
                = new DataConsumer<ServerStateAndMsg, String>() {
            @Override
            public void deliver(String success, ServerStateAndMsg local) {
                final boolean isSuccess = StringConvertUtils.isEqual((CharSequence) "0", (CharSequence) success);
                if (isSuccess) {//邀请成功
                    // Setting the flag before the callbacks lets code running inside them already
                    // see the account as invited.
                    AccountManager.getInstance(context).setHaveInvited(true);
                    notifyInviteError(invitor, inviteCode, callback);
                    onInviteBound();
                } else {
                    notifyCancelled(callback);
                }
            }

            @Override
            public void publish(String code, String local) {
                notifyCancelled(callback);
            }
        };
        InviteRepository.getInstance().addInvite(sourceType, invitor, inviteCode, source, consumer);
    }

    /**
     * Adapts the query callback to the bind callback. An empty code from the check cancels. An
     * already bound result calls onSuccess without a network call, and an unbound result submits
     * the code being bound.
     */
    private static void resolveInviteCode(final String inviteSourceType, final String inviteCode,
                                          final String source, final boolean reverseRequest,
                                          final InviteBindCallback callback) {
        final InviteQueryCallback queryCallback = new InviteQueryCallback() {
            @Override
            public void onError() {
                notifyCancelled(callback);
            }

            @Override
            public void onResult(boolean bounded, String invitor) {
                final boolean invalidCode = CommonUtils.isNullOrEmptyString(invitor);
                if (invalidCode) {
                    notifyCancelled(callback);
                    return;
                }
                if (bounded) {//已有邀请关系
                    notifyInviteSuccess(invitor, inviteCode, callback);
                } else {//调用提交接口
                    submitInviteCode(inviteSourceType, invitor, inviteCode, source, callback);
                }
            }
        };
        checkInviteBinding(reverseRequest, queryCallback);
    }

    /**
     * Requires a context and a login, and reads the stored code and invited flag up front. With a
     * stored code, the flag is reported directly when it is true or reverseRequest is false; only
     * an unbound flag with reverseRequest true triggers a server query. Without a stored code,
     * user info is reloaded and reverseRequest is not consulted: a reloaded code goes to the
     * server unless already bound.
     */
    private static void resolveInviteBinding(final boolean reverseRequest, final InviteQueryCallback callback) {
        final Context context = AppContext.getContext();
        if (CommonUtils.isNull(context)) {
            notifyCancelled(callback);
            return;
        }
        final AccountManager accountManager = AccountManager.getInstance(context);
        final boolean isLogin = accountManager.isLoggedInNotDefault();
        if (!isLogin) {
            notifyCancelled(callback);
            return;
        }
        final String invitor = accountManager.getInviteCode();
        // Captured before any reload, so the async branch below uses this earlier value.
        final boolean bounded = hasInvited();
        if (CommonUtils.isNullOrEmptyString(invitor)) {
            fetchAccountInviteCode(new ValueCallback<String>() {
                @Override
                public void onError() {
                    notifyCancelled(callback);
                }

                @Override
                public void onValue(String invitor) {
                    final boolean invalidInvitor = CommonUtils.isNullOrEmptyString(invitor);
                    if (invalidInvitor) {
                        notifyCancelled(callback);
                    } else {
                        if (bounded) {
                            notifyInviteResult(bounded, invitor, callback);
                        } else {
                            queryInviteStatus(invitor, callback);
                        }
                    }
                }
            });
            // Returning here keeps the synchronous branch from also running while the reload is
            // pending.
            return;
        }
        // Example: bounded false with reverseRequest false gives onResult(false, invitor) without
        // the server, while bounded false with reverseRequest true calls queryInviteStatus.
        if (bounded || !reverseRequest) {
            notifyInviteResult(bounded, invitor, callback);
        } else {
            queryInviteStatus(invitor, callback);
        }
    }

    private static void notifyInviteResult(boolean success, String invitor, final InviteQueryCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onResult(success, invitor);
    }

    private static void notifyInviteSuccess(String invitor, String invitBy, final InviteBindCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onSuccess(invitor, invitBy);
    }

    private static void notifyInviteError(String invitor, String invitBy, final InviteBindCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onFailure(invitor, invitBy);
    }

    /**
     * The flag is read on each call, so a value written by setHaveInvited is seen by later checks.
     */
    private static boolean hasInvited() {
        return AccountManager.getInstance(AppContext.getContext()).isHaveInvited();
    }

    private static <T> void deliverValue(T value, final ValueCallback<T> callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onValue(value);
    }

    /**
     * onError is the single cancel signal shared by all callback kinds.
     */
    public interface InviteCallback {

        void onError();
    }

    public interface InviteBindCallback extends InviteCallback {

        /**
         * 已存在邀请关系时回调
         *
         * @param invitor  邀请人
         * @param invitBy  邀请码
         */
        void onSuccess(String invitor, String invitBy);

        /**
         * 提交邀请关系成功后回调
         *
         * @param invitor  邀请人
         * @param invitBy  邀请码
         */
        void onFailure(String invitor, String invitBy);
    }

    public interface InviteQueryCallback extends InviteCallback {

        /**
         * 查询结果回调
         *
         * @param bounded 是否已被绑定邀请人
         * @param invitor 邀请人
         */
        void onResult(boolean bounded, String invitor);
    }

    /**
     * Carries a single async value, such as the reloaded invite code, back to the binding check.
     */
    public interface ValueCallback<T> extends InviteCallback {

        void onValue(T value);
    }
}
