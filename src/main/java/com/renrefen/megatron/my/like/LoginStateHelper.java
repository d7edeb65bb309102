/*
 * Static helpers that turn the current login platform from AccountManager into string codes. They
 * also load user info through UserInfoRepository and adapt its DataConsumer results to the simpler
 * LoginCallback. Null callbacks are ignored.
 */
package com.renrefen.megatron.my.like;

import com.renrefen.megatron.common.net.DataConsumer;
import com.renrefen.megatron.common.serverbean.ServerUserBean;
import com.renrefen.megatron.my.account.UserInfoRepository;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 登录状态相关工具
 */

public class LoginStateHelper {
    public interface LoginCallback {
        void onSuccess(AccountInfo accountInfo);

        void onFailure();
    }

    /**
     * Platforms 1, 2 and 3 give "1", platform 0 gives "2", and any other value gives "0".
     */
    public static String getLoginType() {
        int curPlatform = AccountManager.getInstance(AppContext.getContext()).getCurPlatform();
        if (1 == curPlatform
                || 3 == curPlatform
                || 2 == curPlatform) {
            return "1";
        }
        if (curPlatform == 0) {
            return "2";
        }
        return "0";
    }

    /**
     * deliver maps to onSuccess with the converted account, dropping the raw bean. The repository
     * has already saved that account before onSuccess runs. publish maps to onFailure, dropping
     * code and message.
     */
    public static void loadUserInfo(final LoginCallback callback) {
        UserInfoRepository.getInstance().fetchUserInfo(new DataConsumer<ServerUserBean, AccountInfo>() {
            @Override
            public void deliver(AccountInfo info, ServerUserBean bean) {
                notifySuccess(callback, info);
            }

            @Override
            public void publish(String code, String msg) {
                notifyFailure(callback);
            }
        });
    }

    /**
     * Unlike getLoginType, platform 3 falls through to "0" here: 1 gives "11", 2 gives "12", 0
     * gives "2".
     */
    public static String getUserType() {
        int curPlatform = AccountManager.getInstance(AppContext.getContext()).getCurPlatform();
        if (1 == curPlatform) {
            return "11";
        } else if (2 == curPlatform) {
            return "12";
        } else if (curPlatform == 0) {
            return "2";
        }
        return "0";
    }

    private static void notifySuccess(LoginCallback callback, AccountInfo accountInfo) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onSuccess(accountInfo);
    }

    private static void notifyFailure(LoginCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onFailure();
    }
}
