/*
 * Presenter for MyFragment that runs login, invite code, user info and wallet actions and pushes
 * the results back to the view. Every asynchronous callback reads getView() again and stops if it
 * is null, so a result that arrives with no fragment attached does nothing. showInviteCodeDialog
 * requires a non-default login. bindInviteCode checks the code before calling InviteCodeBinder.
 * refreshBindStatus controls whether the code and the input entry are shown.
 */
package com.renrefen.megatron.my.like;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;

import com.renrefen.megatron.common.bean.Wallet;
import com.renrefen.megatron.common.dialog.ConnectUsDialog;
import com.renrefen.megatron.common.dialog.EditDialog;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.common.net.DataConsumer;
import com.renrefen.megatron.common.promotion.InviteCodeBinder;
import com.renrefen.megatron.common.wallet.VirtualMoneyManager;
import com.renrefen.megatron.common.serverbean.ServerUserBean;
import com.renrefen.megatron.login.auth.LoginManager;
import com.renrefen.megatron.my.account.UserInfoRepository;
import com.renrefen.megatron.my.view.MyFragment;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 逻辑层
 */
public class MyPresenter extends LoadHintDelegate<MyFragment> {
    /**
     * 显示输入邀请码的弹框
     */
    public void showInviteCodeDialog() {
        Context context = getView().getContext();
        // Without a login on a non-default platform, initLoadHint runs and no dialog is shown.
        boolean hasLogin = AccountManager.getInstance(context).isLoggedInNotDefault();
        if (!hasLogin) {
            initLoadHint();
            return;
        }
        EditDialog dialog = new EditDialog(context);
        // The status bar is refreshed as soon as binding starts, not after the bind result
        // arrives.
        dialog.setOnEditClickListener(text -> {
            bindInviteCode(text);
            getView().refreshStatusBar();
        });
        dialog.show();
    }

    /**
     * 刷新绑定状态
     */
    public void refreshBindStatus() {
        InviteCodeBinder.bindInviteCodeAuto(new InviteCodeBinder.InviteQueryCallback() {
            @Override
            public void onResult(boolean bindInviteCode, String inviteCode) {
                MyFragment fragment = getView();
                if (CommonUtils.isNull(fragment)) {
                    return;
                }
                // With no code, the whole code area is hidden and the input entry is left
                // unchanged.
                if (CommonUtils.isNullOrEmptyString(inviteCode)) {
                    fragment.setInviteCodeVisible(false);
                    return;
                }
                fragment.setInviteCodeVisible(true);
                fragment.setInviteCode(inviteCode);
                // The input entry is offered only while no code is bound.
                fragment.setInputInviteCodeVisible(!bindInviteCode);
            }

            @Override
            public void onError() {
                MyFragment fragment = getView();
                if (CommonUtils.isNull(fragment)) {
                    return;
                }
                // Query errors hide the code area.
                fragment.setInviteCodeVisible(false);
            }
        });
    }

    /**
     * 登录逻辑
     */
    public void login() {
        // Starts one-key login from the fragment's current activity.
        LoginManager.getInstance().initOneKeyLogin(getActivity());
    }

    public void openFeedback() {
        // Opens the settings screen.
        ActivityNavigator.openSettings(getView().getContext());
    }

    public void showConnectUs() {
        ConnectUsDialog connectUsDialog = new ConnectUsDialog(getView().getContext());
        connectUsDialog.show();
    }

    public void bindInviteCode(String inviteCode) {
        // Only codes of exactly 9 characters pass; for example "12345678" (8 characters) shows a
        // toast and sends no request.
        if (CommonUtils.isNullOrEmptyString(inviteCode) || inviteCode.length() != 9) {
            ToastUtils.show("请输入正确的邀请码");
            return;
        }
        InviteCodeBinder.bindInviteCode(inviteCode, false, false, new InviteCodeBinder.InviteBindCallback() {

            @Override
            public void onSuccess(String name, String avatar) {
                ToastUtils.show("您已绑定成功");
                MyFragment fragment = getView();
                if (CommonUtils.isNull(fragment)) {
                    return;
                }
                // Both onSuccess and onFailure hide the input entry; onError below only shows a
                // toast and leaves the entry visible.
                fragment.setInputInviteCodeVisible(false);
            }

            @Override
            public void onFailure(String name, String avatar) {
                ToastUtils.show("绑定成功");
                MyFragment fragment = getView();
                if (CommonUtils.isNull(fragment)) {
                    return;
                }
                fragment.setInputInviteCodeVisible(false);
            }

            @Override
            public void onError() {
                ToastUtils.show("绑定失败");
            }
        });
    }

    /**
     * Swings the view around its left-bottom corner (pivot x 0, y 1 relative to itself).
     * CycleInterpolator maps time to a sine running between -1 and 1, so the angle moves between
     * -10 and 10 degrees, rotateCount times per 3000 ms pass. For example, 2 gives two full swings
     * every 3 seconds, repeating forever.
     */
    public Animation createRotateAnimation(int rotateCount) {
        Interpolator interpolator = new CycleInterpolator(rotateCount);// 决定旋转次数
        Animation animation = new RotateAnimation(0f, 10f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setInterpolator(interpolator);
        animation.setRepeatCount(Animation.INFINITE);
        // 每一次的单次播放时间
        long duration = 3000;
        animation.setDuration(duration);
        return animation;
    }

    public void initLoadHint() {
        // Asks LoginManager to confirm clearing the guest account, passing no callback.
        LoginManager.getInstance().confirmClearGuestAccount(getActivity(), null);
    }

    public void getDialogDelegate() {
        // Fetches user info again, which the repository saves to AccountManager, then calls
        // parseArguments on the fragment whether the fetch succeeded or failed.
        UserInfoRepository.getInstance().fetchUserInfo(new DataConsumer<ServerUserBean, AccountInfo>() {
            @Override
            public void deliver(AccountInfo info, ServerUserBean bean) {
                MyFragment fragment = getView();
                if (CommonUtils.isNull(fragment)) {
                    return;
                }
                fragment.parseArguments();
            }

            @Override
            public void publish(String code, String msg) {
                MyFragment fragment = getView();
                if (CommonUtils.isNull(fragment)) {
                    return;
                }
                fragment.parseArguments();
            }
        });
    }

    public void refreshWallet() {
        // Skips the request entirely when no fragment is attached.
        if (CommonUtils.isNull(getView())) {
            return;
        }
        VirtualMoneyManager.getInstance().refreshWallet(true, new VirtualMoneyManager.WalletCallback() {
            @Override
            public void onWallet(Wallet wallet, String name, String message) {
                MyFragment fragment = getView();
                if (CommonUtils.isNull(fragment)) {
                    return;
                }
                fragment.updateWallet(wallet);
            }

            @Override
            public void onError(int code) {
                MyFragment fragment = getView();
                if (CommonUtils.isNull(fragment)) {
                    return;
                }
                // On failure the fragment receives a null wallet to update with.
                fragment.updateWallet(null);
            }
        });
    }
}
