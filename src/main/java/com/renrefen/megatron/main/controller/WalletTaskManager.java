/*
 * Tells a WalletCallback whether the withdraw guide should be shown. It uses the same two reward
 * checks and balance test as RedPacketManager, but reports the outcome instead of opening a
 * dialog. checkGuide gates on login and cloud config, checkBalanceAndRun fetches the wallet,
 * checkWalletBalance compares the balance and runs the second check, and handleTaskResult decides.
 * Every early exit and failed request ends in onFail, and unlike RedPacketManager no flag is kept,
 * so each call runs the chain again.
 */
package com.renrefen.megatron.main.controller;

import android.content.Context;

import com.renrefen.megatron.common.bean.CloudControlConfig;
import com.renrefen.megatron.common.bean.Wallet;
import com.renrefen.megatron.global.CloudControlManager;
import com.renrefen.megatron.my.account.WalletRepository;
import com.renrefen.megatron.task.logic.MissionTaskHelper;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.NumberUtils;

/**
 * 钱包任务管理
 *
 *
 */

public class WalletTaskManager {

    private static WalletTaskManager instance;

    /**
     * Holds the last value from the second reward check, which is then passed on to
     * handleTaskResult.
     */
    private String taskToken;

    private WalletTaskManager() {

    }

    public static WalletTaskManager getInstance() {
        if (instance == null) {
            synchronized (WalletTaskManager.class) {
                if (instance == null) {
                    instance = new WalletTaskManager();
                }
            }
        }
        return instance;
    }

    public void checkGuide(Context context, WalletCallback callback) {
        if (!AccountManager.getInstance(context).isLogin()) {
            notifyFail(callback);
            return;
        }
        CloudControlConfig config = CloudControlManager.getCloudControlConfig();
        // A missing config lets the guide through; only a config with the guide tab disabled
        // fails.
        if (!CommonUtils.isNull(config) && !config.getGuideTabShow()) { //拿到配置并且不符合条件
            notifyFail(callback);
            return;
        }
        MissionTaskHelper.checkTaskReward(hashCode(), "200000881", new MissionTaskHelper.RewardCallback() {
            @Override
            public void onNoReward() {
                notifyFail(callback);
            }

            @Override
            public void onResult(boolean success, String amount) {
                checkBalanceAndRun(context, amount, callback);
            }

        });
    }

    private void checkBalanceAndRun(Context context, String amount, WalletCallback callback) {
        if (CommonUtils.isNull(context) || NumberUtils.toNumber(amount) <= 0) {
            notifyFail(callback);
            return;
        }
        // The wallet is requested with this singleton's hashCode rather than the context, which
        // above is only checked for null.
        WalletRepository.getInstance().fetchWallet(hashCode(), new ResultListener<Wallet>() {
            @Override
            public void onSuccess(Wallet wallet) {
                checkWalletBalance(wallet, amount, callback);
            }

            @Override
            public void onFailed(int code, String err) {
                notifyFail(callback);
            }
        });
    }

    private void checkWalletBalance(Wallet wallet, String amount, WalletCallback callback) {
        if (CommonUtils.isNull(wallet)) {
            notifyFail(callback);
            return;
        }
        // Example: an amount of 5 with a balance of 4 fails; a balance of 5 passes on to the
        // second check.
        if (wallet.getBalance() < NumberUtils.toNumber(amount)) {
            notifyFail(callback);
            return;
        }
        MissionTaskHelper.checkTaskReward(hashCode(), "200000842", new MissionTaskHelper.RewardCallback() {
            @Override
            public void onNoReward() {
                notifyFail(callback);
            }

            @Override
            public void onResult(boolean success, String rewardCoins) {
                taskToken = rewardCoins;
                handleTaskResult(taskToken, success, callback);
            }
        });
    }

    private void handleTaskResult(String taskToken, boolean success, WalletCallback callback) {
        // Success needs the second check to report success as false and a reward above 0. For
        // example, false with "20" shows the guide, while true with any value hides it.
        if (success || NumberUtils.toNumber(taskToken) <= 0) {
            notifyFail(callback);
            return;
        }
        notifySuccess(callback);
    }

    private void notifyFail(WalletCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onFail();
    }

    private void notifySuccess(WalletCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onSuccess();
    }

    public interface WalletCallback {

        void onSuccess();

        void onFail();
    }

}
