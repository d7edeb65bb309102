/*
 * SMS login screen. The user types an 11-digit number and requests a code, and login starts by
 * itself once the 4-digit code box is full. SmsTimerView owns the send button and its countdown,
 * and the text watcher only toggles the button while no countdown is running. Login goes through
 * LoginManager.loginByCredentials. As on the main login page, results are reported to
 * LoginCallbackManager under the intent's tag, and onDestroy reports an error if no login
 * succeeded.
 */
package com.renrefen.megatron.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.renrefen.megatron.R;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.common.login.LoginCallbackManager;
import com.renrefen.megatron.common.net.ResultCallback;
import com.renrefen.megatron.login.api.LoginApi;
import com.renrefen.megatron.login.auth.LoginManager;
import com.renrefen.megatron.widget.SmsTimerView;
import com.renrefen.megatron.widget.vercode.VerCodeEditText;
import com.renrefen.megatron.widget.vercode.VerCodeView;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.base.activity_fragment.BaseActivity;
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 手机号登录：获取短信验证码，输满 4 位验证码即登录
 */
public class MobileLoginActivity extends BaseActivity<LoadHintDelegate> {

    /**
     * Checked against the trimmed text. Two leading spaces before 11 digits trim away and pass,
     * but 11 digits with two inner spaces count as 13 characters and fail.
     */
    public static final int MOBILE_LENGTH = 11;
    /**
     * Also passed to codeEdit.setFigures, so the box is full exactly when onComplete can pass the
     * length check in login.
     */
    public static final int CODE_LENGTH = 4;

    private EditText mobileEdit;
    private SmsTimerView smsTimerView;
    private VerCodeEditText codeEdit;
    /**
     * The tag handed on by LoginActivity's mobile button, and it may be null.
     */
    private String tag;
    /**
     * Set only on success, and onDestroy reports an error while it is false.
     */
    private boolean loggedIn = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mobile_login;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        boolean showProtocol = false;
        if (!CommonUtils.isNull(intent)) {
            tag = intent.getStringExtra("EXTRA_TAG");
            // Defaults to false, which hides the agreement link when the extra is missing.
            showProtocol = intent.getBooleanExtra("IS_SHOW_PROTOCOL", false);
        }
        mobileEdit = findViewById(R.id.et_mobile);
        smsTimerView = findViewById(R.id.stv);
        codeEdit = findViewById(R.id.vcet_code);
        findViewById(R.id.tv_protocol).setVisibility(showProtocol ? View.VISIBLE : View.GONE);
        codeEdit.setFigures(CODE_LENGTH);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvents() {
        // 获取验证码按钮初始不可点，输满 11 位手机号才可点
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skipped during a countdown, so typing does not re-enable the button early.
                if (!smsTimerView.isCounting()) {
                    smsTimerView.setEnabled(getMobile().length() == MOBILE_LENGTH);
                }
            }
        });
        smsTimerView.setSendSmsListener(new SmsTimerView.SendSmsListener() {
            @Override
            public boolean canSend() {
                String mobile = getMobile();
                // The number is checked again here, and returning false also skips the request.
                if (mobile.length() != MOBILE_LENGTH) {
                    ToastUtils.show(getString(R.string.login_input_mobile));
                    return false;
                }
                // The request is fired and true is returned without waiting for the server's
                // reply.
                LoginApi.getInstance().requestSmsCode(mobile, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtils.show(getString(R.string.login_sms_sent));
                    }

                    @Override
                    public void onError(String message) {
                        // On failure the button is re-enabled so the user can retry, and an empty
                        // message falls back to the generic failure text.
                        smsTimerView.setEnabled(true);
                        ToastUtils.show(CommonUtils.isNullOrEmptyString(message) ? getString(R.string.login_sms_failed) : message);
                    }
                });
                return true;
            }
        });
        codeEdit.setOnVerificationCodeChangedListener(new VerCodeView.VerCodeChangeListener() {
            @Override
            public void onComplete(CharSequence code) {
                // Reads the number as it is when the code box fills, so a number edited after
                // requesting the code is the one used.
                login(getMobile(), code.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        findViewById(R.id.tv_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openWebNewsWithOptions(MobileLoginActivity.this, getString(R.string.login_user_protocol),
                        ApiUrls.SERVICE_URL, true, true, true);
            }
        });
    }

    private String getMobile() {
        return mobileEdit.getText().toString().trim();
    }

    void login(String mobile, String code) {
        // Both lengths are checked, and a wrong code length also shows the enter-mobile hint.
        if (mobile.length() != MOBILE_LENGTH || code.length() != CODE_LENGTH) {
            ToastUtils.show(getString(R.string.login_input_mobile));
            return;
        }
        LoginManager.getInstance().loginByCredentials(this, mobile, code, new LoginManager.ResultCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo result) {
                // Set before finish, so onDestroy skips the error report.
                loggedIn = true;
                LoginCallbackManager.getInstance().notifyLoginSuccess(MobileLoginActivity.this, tag, result.getAccid(), result.getLoginToken());
                finish();
            }

            @Override
            public void onFailure(String error) {
                // Clearing the box lets the user type a new code, which fires onComplete and
                // starts another login.
                codeEdit.setText("");
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (!loggedIn) {
            LoginCallbackManager.getInstance().notifyLoginError(this, tag);
        }
        // LoginManager is reset on every exit.
        LoginManager.getInstance().reset();
        super.onDestroy();
    }
}
