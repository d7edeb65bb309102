/*
 * Shows a reward dialog for a coin reward and passes the user's choice to a RewardCallback. The
 * page type selects a cloud ad config. When no video is requested and that config's reward style
 * is not -1, the mediation library's ad dialog is shown, with wallet balance filled in first for
 * style 1. Otherwise the app's own RewardDialog is shown, and its double action either plays a
 * rewarded video or confirms directly.
 */
package com.renrefen.megatron.common.promotion;

import android.app.Activity;
import android.content.Context;

import com.renrefen.megatron.common.bean.CloudAdvConfig;
import com.renrefen.megatron.common.bean.Wallet;
import com.renrefen.megatron.common.dialog.RewardDialog;
import com.renrefen.megatron.common.wallet.VirtualMoneyManager;
import com.renrefen.megatron.global.CloudAdvManager;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.NumberUtils;
import com.fenvenex.shadow.branch.RewardVideoLoader;
import com.fenvenex.shadow.dialog.RewardAdDialogs;
import com.fenvenex.shadow.dialog.RewardCloseListener;
import com.fenvenex.shadow.dialog.RewardInfo;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.StateFlag;

public class RewardLauncher {

    /**
     * 启动奖励弹窗
     *
     * @param rewardCoin 奖励要发金币数
     * @param videoMode  视频模式，0：无，1：激励视频模式
     * @param adId       视频广告位id
     */
    public static void launchReward(final Context context, String pgtype, final int rewardCoin, final int videoMode, final String adId, final RewardCallback callback) {
        final CloudAdvConfig cloudAdvConfig = CloudAdvManager.INSTANCE.getCloudAdvByPgtype(pgtype);
        // A null config or style -1 falls through to the in-app dialog, and so does any non-zero
        // videoMode.
        if (videoMode == 0 && cloudAdvConfig != null && cloudAdvConfig.getRewardStyle() != -1) {
            final RewardInfo rewardInfo = new RewardInfo();
            rewardInfo.rewardCoin = rewardCoin;
            rewardInfo.pgtype = pgtype;
            rewardInfo.rewardStyle = cloudAdvConfig.getRewardStyle();
            rewardInfo.rewardLayout = cloudAdvConfig.getRewardLayout();
            if (rewardInfo.rewardStyle == 1) {
                // Style 1 waits for a wallet refresh; if the refresh fails, the dialog is still
                // shown, only without the balance fields filled in.
                VirtualMoneyManager.getInstance().refreshWallet(true, new VirtualMoneyManager.WalletCallback() {
                    @Override
                    public void onWallet(Wallet wallet, String symbol, String ratio) {
                        // The combined balance and unclaimed amount become one string; it is
                        // parsed into balance and, after ratio conversion, into balancePrice.
                        String money = wallet.getBalance() + NumberUtils.parse(wallet.getUnClaimed()) + "";
                        String computeRatioPrice = CommonUtils.computeRatioPrice(money, ratio);
                        rewardInfo.balance = NumberUtils.parse(money);
                        rewardInfo.balancePrice = NumberUtils.parseDecimal(computeRatioPrice).doubleValue();
                        showRewardAdDialog(context, rewardInfo, callback);
                    }

                    @Override
                    public void onError(int errCode) {
                        showRewardAdDialog(context, rewardInfo, callback);
                    }
                });
            } else {
                showRewardAdDialog(context, rewardInfo, callback);
            }

        } else {
            showRewardDialog(context, rewardCoin, videoMode, adId, callback);
        }
    }

    /**
     * Forwards only confirm and cancel, so onVideoSuccess and onVideoError never fire on this
     * path.
     */
    private static void showRewardAdDialog(Context context, final RewardInfo rewardInfo, final RewardCallback callback) {
        RewardAdDialogs.show(context, rewardInfo, new RewardCloseListener() {
            @Override
            public void onConfirm() {
                if (callback != null) {
                    callback.onConfirm();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    private static void showRewardDialog(final Context context, int rewardCoin, final int videoMode, final String adId, final RewardCallback callback) {
        // The second argument is 2 when a video is requested and 1 otherwise; the coin count is
        // passed through unchanged.
        final RewardDialog dialog = new RewardDialog(context, videoMode != 0 ? 2 : 1, 3, rewardCoin);
        dialog.setDelegate(new RewardDialog.OnRewardActionListener() {
            @Override
            public void onDoubleClick() {
                // In video mode the dialog stays open while the video loads and closes on either
                // outcome. The context must be an Activity here because it is cast.
                if (videoMode != 0) {
                    RewardVideoLoader.loadRewardVideo((Activity) context, adId, new RewardVideoListener() {
                        @Override
                        public void onError(RewardVideoError rewardVideoError) {
                            dialog.dismiss();
                            if (callback != null) {
                                callback.onVideoError();
                            }
                        }

                        @Override
                        public void onComplete(StateFlag flag) {
                            dialog.dismiss();
                            if (callback != null) {
                                callback.onVideoSuccess();
                            }
                        }
                    });
                } else {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
            }

            @Override
            public void onGiveUp() {
                // Giving up always closes the dialog and reports a cancel.
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        dialog.show();
    }

    public interface RewardCallback {
        /**
         * 领取金币
         */
        void onConfirm();

        /**
         * 不领取
         */
        void onCancel();

        /**
         * 视频广告播放完成
         */
        void onVideoSuccess();

        /**
         * 视频广告播放错误
         */
        void onVideoError();
    }
}
