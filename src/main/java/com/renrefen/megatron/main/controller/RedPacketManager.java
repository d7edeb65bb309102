/*
 * Decides, at most once for the singleton, whether to show the wallet red-packet dialog, by
 * chaining two reward checks around a wallet fetch. checkRedPacket gates on the cloud config and
 * login, then asks MissionTaskHelper for an amount. queryWallet loads the wallet, and handleWallet
 * compares the balance with that amount and runs the second reward check. showReceiveDialog then
 * opens a dialog whose confirm button leads to the wallet page, and every failure along the chain
 * ends it silently.
 */
package com.renrefen.megatron.main.controller;

import android.content.Context;

import com.renrefen.megatron.common.bean.CloudControlConfig;
import com.renrefen.megatron.common.bean.Wallet;
import com.renrefen.megatron.common.dialog.ReceivePackageDialog;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.global.CloudControlManager;
import com.renrefen.megatron.my.account.WalletRepository;
import com.renrefen.megatron.task.logic.MissionTaskHelper;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.NumberUtils;

/**
 * 钱包红包弹窗管理
 *
 *
 */

public class RedPacketManager {

    private static RedPacketManager instance;

    /**
     * Holds the last value returned by the second reward check; it is passed straight to the
     * dialog as the coin amount.
     */
    private String redPacketToken;

    /**
     * Set before the first asynchronous call and never cleared here, so any later checkRedPacket
     * does nothing, whether the first chain is still running or has failed.
     */
    private boolean requested = false;

    private RedPacketManager() {

    }

    public static RedPacketManager getInstance() {
        if (instance == null) {
            synchronized (RedPacketManager.class) {
                if (instance == null) {
                    instance = new RedPacketManager();
                }
            }
        }
        return instance;
    }

    public void checkRedPacket(Context context) {
        CloudControlConfig config = CloudControlManager.getCloudControlConfig();
        // A null config does not block; the check stops only when a config exists and disables the
        // guide tab.
        if (!CommonUtils.isNull(config) && !config.getGuideTabShow()) { //拿到配置并且不符合条件
            return;
        }
        if (!AccountManager.getInstance(context).isLogin()) {
            return;
        }
        if (requested) {
            return;
        }
        requested = true;
        MissionTaskHelper.checkTaskReward(hashCode(), "200000881", new MissionTaskHelper.RewardCallback() {
            @Override
            public void onNoReward() {

            }

            @Override
            public void onResult(boolean success, String amount) {
                queryWallet(context, amount);
            }

        });
    }

    private void queryWallet(Context context, String amount) {
        // Example: an amount of "0" ends the chain here, before any wallet request is made.
        if (CommonUtils.isNull(context) || NumberUtils.toNumber(amount) <= 0) {
            // 无效配置不执行
            return;
        }
        WalletRepository.getInstance().fetchWallet(context, new ResultListener<Wallet>() {
            @Override
            public void onSuccess(Wallet wallet) {
                handleWallet(context, wallet, amount);
            }

            @Override
            public void onFailed(int code, String err) {

            }
        });
    }

    private void handleWallet(Context context, Wallet wallet, String amount) {
        if (CommonUtils.isNull(wallet)) {
            return;
        }
        // Example: an amount of 5 with a balance of 3 stops here; a balance of 5 or more moves on
        // to the second reward check.
        if (wallet.getBalance() < NumberUtils.toNumber(amount)) {
            return;
        }
        MissionTaskHelper.checkTaskReward(hashCode(), "200000842", new MissionTaskHelper.RewardCallback() {
            @Override
            public void onNoReward() {

            }

            @Override
            public void onResult(boolean success, String rewardCoins) {
                redPacketToken = rewardCoins;
                showReceiveDialog(context, redPacketToken, success);
            }

        });
    }

    private void showReceiveDialog(Context context, String rewardNumber, boolean success) {
        // The dialog appears only when the second check reports success as false with a positive
        // reward; success true, or a reward of 0 or less, shows nothing.
        if (success || NumberUtils.toNumber(rewardNumber) <= 0) {
            return;
        }
        try {
            new ReceivePackageDialog.Builder(context)
                    .setType(2)
                    .setRewardCoin(rewardNumber)
                    .setListener(new ReceivePackageDialog.Builder.OnGuideActionListener() {
                        @Override
                        public void onKnow() {
                            ActivityNavigator.openWebNewsWithTitle(context, "我的钱包", ApiUrls.WALLET_URL);
                        }

                        @Override
                        public void onClose() {

                        }
                    }).build()
                    .show();
        } catch (Exception ignored) {

        }
    }
}
