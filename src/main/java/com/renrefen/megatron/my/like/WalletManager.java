/*
 * Loads the wallet and then the task center's unclaimed coin value, one after the other, and
 * reports both in one callback. loadWallet calls WalletRepository, and whether that succeeds or
 * fails, loadTaskWallet then queries TaskRepository. The callback's onResult is then called with
 * the wallet or null and the task string or null. Null callbacks are ignored.
 */
package com.renrefen.megatron.my.like;

import android.content.Context;

import com.renrefen.megatron.common.bean.Wallet;
import com.renrefen.megatron.my.account.WalletRepository;
import com.renrefen.megatron.task.api.TaskRepository;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 钱包管理器
 */

public class WalletManager {
    public interface WalletCallback {
        /**
         * wallet 为钱包信息，获取失败时为 null；
         * taskWallet 为任务中心返回的数据，获取失败时为 null
         */
        void onResult(Wallet wallet, String taskWallet);
    }

    private static WalletManager instance;

    /**
     * Private, so instances come only from getInstance, which uses double-checked locking.
     */
    private WalletManager() {
    }

    public static WalletManager getInstance() {
        if (instance == null) {
            synchronized (WalletManager.class) {
                if (instance == null) {
                    instance = new WalletManager();
                }
            }
        }
        return instance;
    }

    /**
     * Carries the wallet from the first request so that the single callback can report both
     * results together.
     */
    private void loadTaskWallet(final Wallet wallet, final WalletCallback callback) {
        TaskRepository.getInstance().getUnclaimedCoin(new ResultListener<String>() {
            @Override
            public void onFailed(int code, String msg) {
                // A task query failure still reports the wallet, with a null task value.
                notifyWallet(wallet, null, callback);
            }

            @Override
            public void onSuccess(String result) {
                notifyWallet(wallet, result, callback);
            }
        });
    }

    private void notifyWallet(Wallet wallet, String taskWallet, WalletCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onResult(wallet, taskWallet);
    }

    /**
     * 先获取钱包信息，再获取任务中心数据，两者一起回调
     */
    public void loadWallet(Context activity, final WalletCallback callback) {
        WalletRepository.getInstance().fetchWallet(activity, new ResultListener<Wallet>() {
            @Override
            public void onFailed(int code, String msg) {
                // A wallet failure does not stop the chain; it continues with a null wallet and
                // drops code and message.
                loadTaskWallet(null, callback);
            }

            @Override
            public void onSuccess(Wallet result) {
                loadTaskWallet(result, callback);
            }
        });
    }
}
