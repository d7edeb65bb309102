/*
 * Login screen offering WeChat, one-key and SMS login, plus links to the user agreement and
 * privacy policy. A tag taken from the launching intent travels with the result. On any successful
 * path, the accid and login token are reported through LoginCallbackManager under that tag and the
 * page closes. If the page closes without success, onDestroy reports an error under the tag.
 * LoginManager is reset every time the page is destroyed.
 */
package com.renrefen.megatron.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renrefen.megatron.R;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.common.login.LoginCallbackManager;
import com.renrefen.megatron.login.auth.LoginManager;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.base.activity_fragment.BaseActivity;
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 登录页：微信登录、本机号码一键登录、手机号登录，以及用户协议、隐私政策
 */
public class LoginActivity extends BaseActivity<LoadHintDelegate> {

    /**
     * Intent extra key for the tag, and MobileLoginActivity reads the same literal "EXTRA_TAG".
     */
    public static final String EXTRA_TAG = "EXTRA_TAG";

    /**
     * Names the caller that is waiting for this login, and stays null when the intent has no such
     * extra.
     */
    private String tag;
    /**
     * Set only by a successful login, and onDestroy reports an error while it is still false.
     */
    private boolean loggedIn = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (!CommonUtils.isNull(intent)) {
            tag = intent.getStringExtra(EXTRA_TAG);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.tv_wechat_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat results arrive at loginCallback. Its onFailure does nothing, so after a
                // failed attempt the user stays on this page.
                LoginManager.getInstance().loginWithWeChat(LoginActivity.this, loginCallback);
            }
        });
        findViewById(R.id.tv_one_key_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success this reuses loginCallback, so a one-key login is reported exactly
                // like a WeChat login.
                LoginManager.getInstance().checkAvoidPwdLogin(LoginActivity.this, false, new LoginManager.ResultCallback<AccountInfo>() {
                    @Override
                    public void onSuccess(AccountInfo result) {
                        loginCallback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(String error) {
                        // 一键登录失败时留在登录页，提示选择其他登录方式
                        ToastUtils.show("一键登录失败，请选择其他登录方式");
                    }
                });
            }
        });
        findViewById(R.id.tv_mobile_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tag on, so the mobile page reports its result to the same caller.
                ActivityNavigator.openMobileLogin(LoginActivity.this, tag, true);
                // 回调已交给手机号登录页，本页关闭时不再报登录失败
                tag = null;
                // Finishing triggers onDestroy while loggedIn is still false, so an error report
                // goes out there carrying the now-null tag.
                finish();
            }
        });
        findViewById(R.id.tv_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openWebNewsWithOptions(LoginActivity.this, getString(R.string.login_user_protocol),
                        ApiUrls.SERVICE_URL, true, true, true);
            }
        });
        findViewById(R.id.tv_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openWebNewsWithOptions(LoginActivity.this, getString(R.string.login_privacy_policy),
                        ApiUrls.POLICY_URL, true, true, true);
            }
        });
    }

    /**
     * Shared by the WeChat and one-key paths.
     */
    private final LoginManager.ResultCallback<AccountInfo> loginCallback = new LoginManager.ResultCallback<AccountInfo>() {
        @Override
        public void onSuccess(AccountInfo result) {
            // Set before finish, so the onDestroy that follows skips the error report.
            loggedIn = true;
            LoginCallbackManager.getInstance().notifyLoginSuccess(LoginActivity.this, tag, result.getAccid(), result.getLoginToken());
            finish();
        }

        @Override
        public void onFailure(String error) {
        }
    };

    @Override
    protected void onDestroy() {
        if (!loggedIn) {
            LoginCallbackManager.getInstance().notifyLoginError(this, tag);
        }
        // Runs on every exit, whether or not the login succeeded.
        LoginManager.getInstance().reset();
        super.onDestroy();
    }
}
