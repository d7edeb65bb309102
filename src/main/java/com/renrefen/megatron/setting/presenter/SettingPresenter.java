/*
 * Handles the actions of the settings screen. These cover WeChat binding and unbinding, mobile
 * binding through AccountFlow, and logout through AccountApi. They also cover clearing the image
 * cache, restoring the saved ringtone, checking for updates and opening help pages. Unbinding,
 * clearing the cache, restoring the ringtone and logging out each ask for confirmation in a
 * CommonTextDialog first. After any account change, and on every resume, reloadAccount fetches the
 * user info again and refreshes the bind status on the screen. Most actions first check that the
 * activity is not finishing.
 */
package com.renrefen.megatron.setting.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.gx.easttv.core.common.utils.CheckUtils;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.dialog.CommonTextDialog;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.common.net.DataConsumer;
import com.renrefen.megatron.common.serverbean.ServerUserBean;
import com.renrefen.megatron.my.like.LoginStateHelper;
import com.renrefen.megatron.report.pio.ActiveEvent;
import com.renrefen.megatron.report.pio.ActiveEventReporter;
import com.renrefen.megatron.setting.api.AccountApi;
import com.renrefen.megatron.setting.view.SettingActivity;
import com.renrefen.megatron.updateapp.UpdateAppManager;
import com.renrefen.megatron.utils.RingtoneUtils;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.toast.ToastManager;
import com.pelraria.lib.common.image.ImageCacheUtils;
import com.gx.easttv.core.common.utils.ActivityUtils;

public class SettingPresenter extends LoadHintDelegate<SettingActivity> {

    /**
     * Reloads the user info and refreshes the bind status only on success; failures are ignored.
     */
    private void reloadAccount() {
        LoginStateHelper.loadUserInfo(new LoginStateHelper.LoginCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(AccountInfo accountInfo) {
                getView().refreshBindStatus();
            }
        });
    }

    private void showUnbindConfirm() {
        CommonTextDialog dialog = new CommonTextDialog(getView(), "确定解绑?", CommonTextDialog.DialogType.COMMON_WARNING_DIALOG, "");
        dialog.setCallBack(new CommonTextDialog.CallbackAdapter() {
            @Override
            public void onConfirm() {
                unbindWechat();
            }
        });
        dialog.show();
    }

    private void unbindWechat() {
        // Unbinding acts on the login info stored under type 2, the usertype AccountApi also
        // sends; without it, nothing happens.
        LoginInfo info = AccountManager.getInstance(getView()).getLoginInfo(2);
        if (CheckUtils.isNull(info)) {
            return;
        }
        LoginHelper.unbindWeChat(getView(), new LoginHelper.SimpleLoginCallback() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                reloadAccount();
            }

            @Override
            public void onError(String oauthCode, String msg) {
                // Falls back to a generic unbind-failed text when no message is given.
                ToastUtils.show(CheckUtils.isEmpty(msg) ? "解绑失败" : msg);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 设置默认铃声
     */
    public void showRestoreDialog() {
        // A finishing activity gets no dialog.
        if (ActivityUtils.isActivityFinishing(getView())) {
            return;
        }
        CommonTextDialog mClearDialog = new CommonTextDialog(getView(), "", CommonTextDialog.DialogType.SET_DEFAULT_RINGTONE, "");
        mClearDialog.setCallBack(new CommonTextDialog.CallbackAdapter() {
            @Override
            public void onConfirm() {
                // Confirming restores the saved ringtone and shows a success toast.
                restoreSettings();
            }
        });
        mClearDialog.show();
    }

    /**
     * 清理缓存数据
     */
    public void showClearCacheDialog() {
        if (ActivityUtils.isActivityFinishing(getView())) {
            return;
        }
        // The cache is cleared only after the user confirms.
        CommonTextDialog mClearDialog = new CommonTextDialog(getView(), getView().getString(R.string.setting_is_determine_clear_cache), CommonTextDialog.DialogType.COMMON_WARNING_DIALOG, "");
        mClearDialog.setCallBack(new CommonTextDialog.CallbackAdapter() {
            @Override
            public void onConfirm() {
                clearCache();
            }
        });
        mClearDialog.show();
    }

    public void restoreSettings() {
        RingtoneUtils.INSTANCE.applySavedRingtone();
        ToastUtils.show(getContext().getString(R.string.setting_restore_setting_success));
    }


    /**
     * 清空缓存
     */
    @SuppressLint("StaticFieldLeak")
    public void clearCache() {
        // This toast shows before the background clear starts; a second toast follows once the
        // clear is done.
        ToastUtils.show(getContext().getString(R.string.setting_clear_caching));
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... userInfos) {
                // This runs on a background thread; if the activity is already finishing, the
                // image cache is left as it is.
                if (ActivityUtils.isActivityFinishing(getView())) {
                    return null;
                }
                ImageCacheUtils.clearCache((Context) getView());
                return null;
            }

            @Override
            protected void onPostExecute(String o) {
                super.onPostExecute(o);
                // Checked again on the main thread, because the activity may have finished while
                // the clear ran.
                if (ActivityUtils.isActivityFinishing(getView())) {
                    return;
                }
                ToastUtils.show(getView().getString(R.string.setting_clear_success));
                getView().refreshCacheSize();
                cancel(true);
            }
        }.execute("");
    }


    public void showLogoutDialog() {
        if (ActivityUtils.isActivityFinishing(getView())) {
            return;
        }
        CommonTextDialog mClearDialog = new CommonTextDialog(getView(), "确认退出登录?", CommonTextDialog.DialogType.COMMON_WARNING_DIALOG, "");
        mClearDialog.setCallBack(new CommonTextDialog.CallbackAdapter() {
            @Override
            public void onConfirm() {
                logout();
            }
        });
        mClearDialog.show();
    }

    public void logout() {
        // Both outcomes show the logout-success toast, log out locally and refresh the login
        // button, so a failed server call still ends the local session.
        AccountApi.getInstance().exitLogin(getView(), new DataConsumer<ServerUserBean, String>() {
            @Override
            public void deliver(String button, ServerUserBean bean) {
                ToastManager.makeText(getView(), getView().getString(R.string.setting_exit_login_success), Toast.LENGTH_SHORT).show();
                //本地注销同步
                AccountManager.getInstance(getView()).logout();
                getView().refreshLoginButton();
            }

            @Override
            public void publish(String code, String msg) {
                ToastManager.makeText(getView(), getView().getString(R.string.setting_exit_login_success), Toast.LENGTH_SHORT).show();
                AccountManager.getInstance(getView()).logout();
                getView().refreshLoginButton();
            }
        });
    }

    public void openFaq() {
        ActivityNavigator.openWebNewsWithTitle(getView(), "常见问题", ApiUrls.WEB_QUESTION_URL);
    }

    public void onWechatClicked() {
        // Users who are not logged in are reported as a bind attempt and sent to the login screen.
        if (!AccountManager.getInstance(getView()).isLoggedInNotDefault()) {
            ActiveEventReporter.report(ActiveEvent.WX_BIND, getView().getThirdBindLayout());
            ActivityNavigator.openLoginActivity(getView());
            return;
        }
        // The unbind or bind choice depends on hasWeChatAccount.
        if (AccountManager.getInstance(getView()).hasWeChatAccount()) {
            ActiveEventReporter.report(ActiveEvent.WX_UNBIND, getView().getThirdBindLayout());
            showUnbindConfirm();
        } else {
            ActiveEventReporter.report(ActiveEvent.WX_BIND, getView().getThirdBindLayout());
            bindWechat();
        }
    }

    public void bindWechat() {
        LoginHelper.fetchAccountInfo(getView(), new LoginHelper.CancelableLoginCallback() {
            @Override
            public void onAlreadyBound() {
                reloadAccount();
            }

            @Override
            public void onSuccess(LoginInfo info) {
                reloadAccount();
            }

            @Override
            public void onError(String oauthCode, String msg) {
                // The error message is shown as given.
                ToastUtils.show(msg);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void bindMobile() {
        if (!AccountManager.getInstance(getView()).isLoggedInNotDefault()) {
            ActivityNavigator.openLoginActivity(getView());
            return;
        }
        // Users who already have hasPhoneAccount get a toast and stop here.
        if (AccountManager.getInstance(getView()).hasPhoneAccount()) {
            ToastUtils.show("不支持解绑手机号");
            return;
        }
        // autoLogin true lets AccountFlow open the phone-bind screen when no phone account exists
        // yet.
        AccountFlow.checkAccountInfo(getView(), true, new AccountFlow.BindFlowCallback() {
            @Override
            public void onSuccess() {
                reloadAccount();
            }

            @Override
            public void onError(String code, String error) {
                // AccountFlow reports most failures with an empty error, and those stay silent;
                // only non-empty messages, such as server replies, are shown.
                if (!CheckUtils.isEmpty(error)) {
                    ToastUtils.show(error);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onAccountChanged() {
                reloadAccount();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads the account and the cache size, so changes made
        // elsewhere show up.
        reloadAccount();
        getView().refreshCacheSize();
    }

    public void checkUpdate() {
        // No check runs without a view.
        if (CheckUtils.isNull(getView())) {
            return;
        }
        //查询更新
        UpdateAppManager.checkUpdate(getView(), true, false);
        // The listener is set after the check call; an update resets UpdateAppManager, and an
        // ignore does nothing.
        UpdateAppManager.setListener(new UpdateAppManager.UpdateListener() {
            @Override
            public void onUpdate() {
                UpdateAppManager.reset();
            }

            @Override
            public void onIgnore() {

            }
        });
    }

    public void openAboutUs() {
        ActivityNavigator.openAboutUs(getView());
    }

}
