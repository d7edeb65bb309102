/*
 * Keeps a per-account coin wallet in local preferences and hands it to callers through
 * WalletCallback or BalanceCallback. getWallet and refreshWallet either serve the cached wallet or
 * fetch one from WalletManager. A fetched wallet gets the rewarded-video amount as unClaimed, is
 * stored, and has its fetch time stamped. queryBalance and claimBalance instead recompute the
 * stored balance locally from a command string. Wallets are saved under a visitor or member key
 * chosen by login platform, member caches expire after a configurable interval, and failures
 * arrive as negative codes that mapErrorCode folds into two public values.
 */
package com.renrefen.megatron.common.wallet;

import android.content.Context;

import com.google.gson.Gson;
import com.gx.easttv.core.common.utils.parse.UpdateTypeParser;
import com.renrefen.megatron.common.bean.Wallet;
import com.renrefen.megatron.my.like.WalletManager;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.NumberUtils;

/**
 * 功能：钱包管理
 */
public class VirtualMoneyManager {
    /**
     * Created lazily by getInstance; every public method works through this single instance.
     */
    private static VirtualMoneyManager instance;

    //缓存时间
    private static final int CACHE_EXPIRE_MS = 30 * 60 * 1000;

    //未知错误
    private static final int ERROR_UNKNOWN = -1000;

    //未登录
    private static final int ERROR_NOT_LOGGED_IN = -1001;

    //存储失败
    private static final int ERROR_SAVE_FAILED = -1002;

    //记录时间失败
    private static final int ERROR_RECORD_FAILED = -1003;

    /**
     * The last wallet stored by payWallet or by a balance recomputation.
     */
    private Wallet wallet;

    private VirtualMoneyManager() {
        //DO NOTHING
    }

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized VirtualMoneyManager getInstance() {
        if (instance == null) {
            synchronized (VirtualMoneyManager.class) {
                if (instance == null) {
                    instance = new VirtualMoneyManager();
                }
            }
        }
        return instance;
    }

    public synchronized void refreshWallet(boolean refresh, WalletCallback callback) {
        requestWallet(refresh, callback);
    }

    public synchronized void queryBalance(String cmd, BalanceCallback callback) {
        // A query recomputes the balance with cmd as the amount and nothing consumed or earned;
        // the callback only gets onComplete or onError.
        requestWallet(cmd, false, "", false, callback);
    }

    public synchronized void claimBalance(String cmd, BalanceCallback callback) {
        // A claim passes cmd as both the amount and the earned amount with consume true, so
        // computeWallet keeps the stored balance.
        requestWallet(cmd, true, cmd, true, callback);
    }

    public synchronized void getWallet(WalletCallback callback) {
        // Serves the cached wallet when it is usable, otherwise fetches.
        refreshWallet(false, callback);
    }

    private synchronized void payWallet(Wallet wallet, WalletCallback callback) {
        if (CommonUtils.isNull(wallet)) {
            notifyError(ERROR_UNKNOWN, callback);
            return;
        }

        AccountManager account = AccountManager.getInstance(AppContext.getContext());
        if (!account.isLogin()) {
            notifyError(ERROR_NOT_LOGGED_IN, callback);
            return;
        }

        this.wallet = wallet;

        //会员用户
        if (account.isLoggedInNotDefault()) {
            if (saveWallet(wallet)) {
                if (recordTime("virtual_money_member")) {
                    deliverWallet(wallet, callback);
                } else {
                    notifyError(ERROR_RECORD_FAILED, callback);
                }
            } else {
                notifyError(ERROR_SAVE_FAILED, callback);
            }
            return;
        }

        //游客用户
        if (account.isLogin()) {
            if (saveWallet(wallet)) {
                if (recordTime("virtual_money_visitor")) {
                    deliverWallet(wallet, callback);
                } else {
                    notifyError(ERROR_RECORD_FAILED, callback);
                }
            } else {
                notifyError(ERROR_SAVE_FAILED, callback);
            }
            return;
        }

        notifyError(ERROR_UNKNOWN, callback);
    }

    private synchronized void requestWallet(String amount, boolean consume, String earnAmount, boolean isEarn, BalanceCallback callback) {
        AccountManager account = AccountManager.getInstance(AppContext.getContext());
        if (!account.isLogin()) {
            notifyError(ERROR_NOT_LOGGED_IN, callback);
            return;
        }

        // onComplete is sent before the recompute, so an onError for the same call can follow it.
        notifyComplete(callback);

        //会员用户
        if (account.isLoggedInNotDefault()) {
            wallet = computeWallet(amount, consume, earnAmount, isEarn);
            if (!CommonUtils.isNull(wallet)) {
                saveWallet(wallet);
            } else {
                notifyError(ERROR_SAVE_FAILED, callback);
            }
            return;
        }

        //游客用户
        if (account.isLogin()) {
            wallet = computeWallet(amount, consume, earnAmount, isEarn);
            if (!CommonUtils.isNull(wallet)) {
                saveWallet(wallet);
            } else {
                notifyError(ERROR_SAVE_FAILED, callback);
            }
            return;
        }
        notifyError(ERROR_UNKNOWN, callback);
    }

    /**
     * With consume true the balance is the stored one, already net of unClaimed; otherwise it is amount
     * plus earnAmount when isEarn, and unclaimed is then subtracted: 500, unclaimed 100 gives 400. Unparseable
     * amounts go through UpdateTypeParser.parseLong.
     */
    private synchronized Wallet computeWallet(String amount, boolean consume, String earnAmount, boolean isEarn) {
        Wallet wallet = loadWallet();
        if (CommonUtils.isNull(wallet)) {
            wallet = new Wallet();
        }
        long temp = consume ? wallet.getBalance() : (UpdateTypeParser.parseLong(amount) + (isEarn ? UpdateTypeParser.parseLong(earnAmount) : 0));
        // The difference is narrowed to int when stored, so results beyond the int range wrap
        // around.
        wallet.setBalance((int) (NumberUtils.toLong(temp + "") - (consume ? 0 : NumberUtils.toLong(wallet.getUnClaimed()))));
        return wallet;
    }

    private synchronized void requestWallet(boolean refresh, WalletCallback callback) {
        Context context = AppContext.getContext();
        if (!AccountManager.getInstance(context).isLogin()) {
            notifyError(ERROR_NOT_LOGGED_IN, callback);
            return;
        }

        // A forced refresh skips the cache. When the cache read fails, tryLoadCached may already
        // have reported an error before the fetch below runs.
        if (!refresh && tryLoadCached(callback)) {
            return;
        }

        WalletManager.getInstance().loadWallet(context, (wallet, rewardVideo) -> {
            if (CommonUtils.isNull(wallet)) {
                reportLoginError(callback);
                return;
            }
            // The rewarded-video amount is stored as unClaimed, which deliverWallet adds back into
            // the reported balance.
            wallet.setUnClaimed(rewardVideo);
            payWallet(wallet, callback);
        });
    }

    private synchronized boolean tryLoadCached(WalletCallback callback) {
        AccountManager account = AccountManager.getInstance(AppContext.getContext());
        if (!account.isLogin()) {
            notifyError(ERROR_NOT_LOGGED_IN, callback);
            return false;
        }

        //会员用户
        if (account.isLoggedInNotDefault()) {
            // Only member wallets are checked for expiry; visitors read the local copy whenever
            // one exists.
            if (isCacheExpired("virtual_money_member")) {
                return false;
            } else {
                //从缓存中读取金币
                if (loadLocalWallet(callback)) {
                    return true;
                } else {
                    notifyError(ERROR_UNKNOWN, callback);
                    return false;
                }
            }
        } else if (account.isLogin()) {
            //游客用户
            if (loadLocalWallet(callback)) {
                return true;
            } else {
                notifyError(ERROR_UNKNOWN, callback);
                return false;
            }
        } else {
            notifyError(ERROR_UNKNOWN, callback);
            return false;
        }
    }

    private void reportLoginError(WalletCallback callback) {
        notifyError(AccountManager.getInstance(AppContext.getContext()).isLogin() ? ERROR_UNKNOWN : ERROR_NOT_LOGGED_IN, callback);
    }

    private synchronized boolean loadLocalWallet(WalletCallback callback) {
        Wallet wallet = loadWallet();
        if (CommonUtils.isNull(wallet)) {
            notifyError(ERROR_UNKNOWN, callback);
            return false;
        }
        deliverWallet(wallet, callback);
        return true;
    }

    private synchronized boolean isCacheExpired(String key) {
        if (CommonUtils.isNullOrEmptyString(key)) {
            return false;
        }
        Context context = AppContext.getContext();
        if (CommonUtils.isNull(context)) {
            return false;
        }

        // Example with the default 1,800,000 ms: a stamp of 1,000,000 and a current time of
        // 2,900,000 differ by 1,900,000, so the cache counts as expired.
        long expire = UpdateTypeParser.parseLong(CacheHelper.getString("cache_time_virtual_money", CACHE_EXPIRE_MS + ""));
        long current = UpdateTypeParser.parseLong(CacheHelper.getString(key, ""));
        return Math.abs(System.currentTimeMillis() - current) >= expire;
    }

    private synchronized boolean recordTime(String key) {
        if (CommonUtils.isNullOrEmptyString(key)) {
            return false;
        }
        Context context = AppContext.getContext();
        if (CommonUtils.isNull(context)) {
            return false;
        }
        // Returns CacheHelper's write result, which payWallet turns into ERROR_RECORD_FAILED when
        // false.
        return CacheHelper.putString(key, System.currentTimeMillis() + "");
    }

    private synchronized void deliverWallet(Wallet wallet, WalletCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        if (CommonUtils.isNull(wallet)) {
            notifyError(ERROR_UNKNOWN, callback);
            return;
        }
        // unClaimed is added back into the balance string: balance 400 with unClaimed "100" is
        // reported as "500", and onComplete follows.
        callback.onWallet(wallet, String.valueOf(wallet.getBalance() + NumberUtils.toLong(wallet.getUnClaimed())), wallet.getRatio());
        notifyComplete(callback);
    }

    private synchronized void notifyComplete(VirtualMoneyListener callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onComplete();
    }

    private synchronized void notifyError(int code, VirtualMoneyListener callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        LogUtils.log("IVirtualMoneyListener--code>>" + code);
        callback.onError(code);
    }

    private boolean saveWallet(Wallet wallet) {
        if (CommonUtils.isNull(wallet)) {
            return false;
        }
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        if (CommonUtils.isNull(accountManager) || !accountManager.isLogin()) {
            return false;
        }
        try {
            Gson gson = new Gson();
            String walletJson = gson.toJson(wallet);
            // The key depends on the default-platform login, so visitor and member wallets are
            // kept under separate entries.
            boolean visitor = accountManager.isLoggedInOnDefaultPlatform();
            CacheHelper.putString(visitor ? "wallet_visitor_user" : "wallet_member_user", walletJson);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private Wallet loadWallet() {
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        if (CommonUtils.isNull(accountManager) || !accountManager.isLogin()) {
            return null;
        }
        boolean visitor = accountManager.isLoggedInOnDefaultPlatform();
        String walletJson = CacheHelper.getString(visitor ? "wallet_visitor_user" : "wallet_member_user", "");
        if (CommonUtils.isNullOrEmptyString(walletJson)) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(walletJson, Wallet.class);
    }

    /**
     * Maps -1001 to -10001 and every other code, listed or not, to -10000.
     */
    public synchronized static int mapErrorCode(int sourceErrorCode) {
        switch (sourceErrorCode) {
            case ERROR_NOT_LOGGED_IN:
                return -10001;
            case ERROR_SAVE_FAILED:
            case ERROR_RECORD_FAILED:
            case ERROR_UNKNOWN:
            default:
                return -10000;
        }
    }

    private interface VirtualMoneyListener {
        void onComplete();

        void onError(int code);
    }

    /**
     * Carries only onComplete and onError, so subclasses must implement both.
     */
    public abstract static class BalanceCallback implements VirtualMoneyListener {
    }

    /**
     * onComplete defaults to a no-op, so wallet callers only need to implement onWallet and
     * onError.
     */
    public abstract static class WalletCallback implements VirtualMoneyListener {
        public abstract void onWallet(Wallet wallet, String balance, String ratio);

        @Override
        public void onComplete() {
            //DO NOTHING
        }
    }
}
