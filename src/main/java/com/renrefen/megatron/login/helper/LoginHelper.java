/*
 * Runs before an action that needs an account and checks the login state synchronously against
 * AccountManager.
 */
package com.renrefen.megatron.login.helper;

import android.content.Context;

import com.renrefen.megatron.common.image.ActivityNavigator;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 需要登录的操作前先确认登录：已登录直接成功；未登录打开登录页，本次操作按失败结束
 */
public class LoginHelper {

    public interface LoginCallback {

        void onSuccess();

        void onFailure();
    }

    public static void login(Context context, LoginCallback callback) {
        // With a null context or callback nothing happens, and neither callback fires.
        if (CommonUtils.isNull(context) || CommonUtils.isNull(callback)) {
            return;
        }
        if (AccountManager.getInstance(context).isLoggedInNotDefault()) {
            callback.onSuccess();
            return;
        }
        ActivityNavigator.openLoginActivity(context);
        // onFailure fires right after the login page is launched, without waiting for its result,
        // so a later successful login does not resume the action.
        callback.onFailure();
    }
}
