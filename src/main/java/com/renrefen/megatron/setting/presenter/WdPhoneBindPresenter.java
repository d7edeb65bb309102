/*
 * Backs the phone-binding screen. It requests an SMS code for a number, submits the number and
 * code through AccountFlow.bindMobile, and reports the result to the caller that
 * LoginCallbackManager finds by the view's bind tag. After a successful bind, the call to exitPage
 * also runs onPageExit, so the error notification follows the success one.
 */
package com.renrefen.megatron.setting.presenter;

import com.renrefen.megatron.common.login.LoginCallbackManager;
import com.renrefen.megatron.common.net.ResultCallback;
import com.renrefen.megatron.login.api.LoginApi;
import com.renrefen.megatron.setting.view.WdPhoneBindActivity;
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 绑定手机号
 */

public class WdPhoneBindPresenter extends LoadHintDelegate<WdPhoneBindActivity> {


    /***
     * 通知调用方绑定成功
     */
    private void submitEmptyBind() {
        // The bind tag comes from the activity's launching intent and may be null when the intent
        // had no such extra.
        LoginCallbackManager.getInstance().notifyLoginSuccess(getView(), getView().getBindTag(), "", "");
    }

    /**
     * 通知调用方未完成绑定
     */
    private void notifyBindError() {
        LoginCallbackManager.getInstance().notifyLoginError(getView(), getView().getBindTag());
    }


    public void sendVerifyCode(String mobile) {
        // An empty number only shows a prompt, and no request is sent.
        if (CommonUtils.isNullOrEmptyString(mobile)) {
            ToastUtils.show("请输入手机号");
            return;
        }

        LoginApi.getInstance().requestSmsCode(mobile, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.show("验证码已发送");
            }

            @Override
            public void onError(String message) {
                // An empty server message is replaced by a default text before the toast is shown.
                if (CommonUtils.isNullOrEmptyString(message)) {
                    message = "获取验证码失败，请稍后重试";
                }
                ToastUtils.show(message);
            }
        });
    }

    public void bindPhone(String mobile, String verCode) {
        // Returns silently when either value is empty; the activity enables its next button only
        // for an 11-character number and a 4-character code.
        if (CommonUtils.isNullOrEmptyString(mobile) || CommonUtils.isNullOrEmptyString(verCode)) {
            return;
        }

        AccountFlow.bindMobile(getView(), mobile, verCode, new AccountFlow.FlowCallback() {
            @Override
            public void onSuccess() {
                submitEmptyBind();
                getView().exitPage();
            }

            @Override
            public void onError(String errorCode, String message) {
                // Re-enables the SMS button so the user can request a new code after a failed
                // bind.
                getView().setSmsButtonEnabled(true);
                ToastUtils.show(CommonUtils.isNullOrEmptyString(message) ? "绑定失败,请重试" : message);
            }

            @Override
            public void onCancel() {
            }
        });
    }


    public void onPageExit() {
        notifyBindError();
    }
}
