/*
 * Drives a two-stage operator login through the Unicom account SDK. preGetNumber asks the SDK for
 * the phone number and an accessCode and keeps both in fields. It reports the result to the
 * pre-number listener and the stat reporter, and can open the auth activity. That activity answers
 * through authCallback, which is placed in AuthConfigStore together with the number; a
 * confirmation runs doGetLoginToken, which trades the accessCode for an access token. init must
 * run first because it sets context and accountHelper, and each login failure starts a fresh
 * preGetNumber(true).
 */
package com.sh.sdk.shareinstall.autologin.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sh.sdk.shareinstall.autologin.bean.UnicomAuthThemeConfigModel;
import com.sh.sdk.shareinstall.autologin.business.callback.AuthResultCallback;
import com.sh.sdk.shareinstall.autologin.business.util.ThreadHelper;
import com.sh.sdk.shareinstall.autologin.business.util.ValueUtil;
import com.sh.sdk.shareinstall.autologin.business.ui.UnicomLoginAuthActivity;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;
import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.UniAccountHelper;

import org.json.JSONObject;

/**
 * 联通预登录管理类
 */
public class UnicomPreLoginHelper implements AuthProvider {

    /**
     * Set in init and used for SDK calls, stat reports and starting the auth activity.
     */
    private Context context;
    private String appId = "";
    private String appKey = "";
    /**
     * Filled from a prefetch response, cleared when a prefetch fails and whenever a token response
     * arrives, so each code serves one token request; hasAccessCode and onActivityStart read it.
     */
    private String accessCode = "";
    /**
     * Number from the last prefetch that carried resultData; failures do not clear it, and it goes
     * to the auth page and to the success callback.
     */
    private String mobile = "";
    private UniAccountHelper accountHelper;
    private PreGetNumberListener preNumberListener;
    private AvoidPwdLoginListener loginListener;
    /**
     * Both callbacks act only when the token argument is "3", the same code this class passes to
     * every listener and stat call; any other value is ignored.
     */
    private AuthResultCallback authCallback = new AuthResultCallback() {
        @Override
        public void onAuthResult(String token) {
            if (!"3".equals(token)) {
                return;
            }
            doGetLoginToken();
        }

        @Override
        public void onAuthCancel(String token) {
            if (!"3".equals(token)) {
                return;
            }
            // Cancelling is treated as a login failure, so it also triggers a refreshing prefetch.
            notifyLoginFailed("1001", "unicom prelogin faild: " + "用户取消授权");
        }
    };

    private void notifyLoginSuccess(String loginAccessToken) {
        if (loginListener != null) loginListener.onGetLoginTokenSuccess("3", loginAccessToken, mobile);
    }

    private void notifyPreNumberError(String errorMsg, String resultCode) {
        if (preNumberListener != null) preNumberListener.onPreGetNumberError(errorMsg);
        // Stat event "10002" carries status "1" plus the SDK result code here, and status "0" in
        // notifyPreNumberSuccess.
        StatDotReporter.reportDotFull(context, "3", "10002", "1", resultCode);
    }

    private void notifyLoginFailed(String resultCode, String errorMsg) {
        // The refresh passes true, so its own failure path skips notifyLoginFailed and cannot loop
        // back here, and no auth page opens.
        preGetNumber(true);
        if (loginListener != null) loginListener.onGetLoginTokenFaild("3", resultCode, errorMsg);
    }

    private void notifyPreNumberSuccess() {
        if (preNumberListener != null) preNumberListener.onPreGetNumberSuccess(mobile);
        StatDotReporter.reportDotStatus(context, "3", "10002", "0");
    }

    @Override
    public void onActivityStart(Activity activity) {
        // Drops the pre-number listener so prefetch results triggered from here reach only the
        // login listener.
        preNumberListener = null;
        // With no stored code, prefetch with false so a success goes straight on to the auth page;
        // otherwise the stored code is reused.
        if (TextUtils.isEmpty(accessCode)) {
            preGetNumber(false);
        } else {
            launchAuthActivity();
        }
    }

    /**
     * 初始化联合登录需要的参数
     */
    public void init(final Context context, final String appId, final String appKey, UnicomAuthThemeConfigModel unicomConfigModel) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        accountHelper = UniAccountHelper.getInstance();
        // 在后台线程中初始化
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                accountHelper.init(context, appId, appKey);
            }
        });
        AuthConfigStore.getInstance().setUnicomThemeConfig(unicomConfigModel);
    }

    /**
     * 用户登录状态回调监听
     *
     * @param loginListener 用户登录回调
     */
    public void setLoginListener(AvoidPwdLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * 联通预取号监听器
     */
    @Override
    public void setPreNumberListener(PreGetNumberListener preNumberListener) {
        this.preNumberListener = preNumberListener;
    }

    /**
     * 预取号接口
     *
     * @param isImmediatelyAuth 为 true 时只预取号，不拉起授权页面
     */
    @Override
    public void preGetNumber(final boolean isImmediatelyAuth) {
        /*
          联通预取号
         */
        StatDotReporter.reportDot(context, "3", "10001");

        accountHelper.setTimeout(5000, 5000, 10000);// 设置超时
        accountHelper.getLoginPhone(context, new ResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject resObj = new JSONObject(result);
                    String resultCode = resObj.optString("resultCode");
                    String resultData = resObj.optString("resultData");
                    // accessCode and mobile change only when resultData is non-empty; otherwise
                    // earlier values stay.
                    if (!TextUtils.isEmpty(resultData)) {
                        JSONObject dataObj = new JSONObject(resultData);
                        accessCode = dataObj.optString("accessCode");
                        mobile = dataObj.optString("mobile");
                    }
                    // Compared as a string, so a missing resultCode gives "" from optString and
                    // takes the failure branch.
                    if (ValueUtil.equalsValue("0", resultCode)) {
                        notifyPreNumberSuccess();
                        // true means prefetch only; false continues to the auth page on success or
                        // to a login failure on error.
                        if (!isImmediatelyAuth) {
                            launchAuthActivity();
                        }
                    } else {
                        // 更新accessCode
                        notifyPreNumberError("unicom prelogin faild: " + resObj.optString("resultMsg"), resultCode);
                        if (!isImmediatelyAuth) {
                            notifyLoginFailed(resultCode, "unicom prelogin faild: " + resObj.optString("resultMsg"));
                        }
                        // Cleared after a failure even if resultData held a code, e.g. resultCode
                        // "1" with an accessCode set above still leaves hasAccessCode false.
                        accessCode = "";
                    }
                } catch (Exception e) {
                    //更新accessCode
                    notifyPreNumberError("unicom prelogin faild:" + e.toString(), "");
                    if (!isImmediatelyAuth) {
                        // Parse errors report an empty code to the pre-number listener and "1002"
                        // to the login listener.
                        notifyLoginFailed("1002", "unicom prelogin faild:" + e.toString());
                    }
                    accessCode = "";
                }
            }
        });
    }

    @Override
    public boolean hasAccessCode() {
        return !TextUtils.isEmpty(accessCode);
    }

    @Override
    public boolean isAuthActivityShowing() {
        UnicomLoginAuthActivity authActivity = UnicomLoginAuthActivity.getInstance();
        // Relies on the activity's static instance; a finishing instance counts as not showing.
        return (authActivity != null && !authActivity.isFinishing());
    }

    /**
     * 联通统一登录接口
     */
    private void doGetLoginToken() {
        accountHelper.getLoginToken(context, accessCode, new ResultListener() {
            @Override
            public void onResult(String result) {
                // Consumed before parsing, whatever the outcome, so a retry needs a new prefetch.
                accessCode = "";
                try {
                    JSONObject resObj = new JSONObject(result);
                    // Read as an int here, unlike preGetNumber; both "0" and 0 yield 0.
                    int resultCode = resObj.optInt("resultCode");
                    if (resultCode != 0) {
                        notifyLoginFailed(resultCode + "", "unicom prelogin faild: " + resObj.optString("resultMsg"));
                        return;
                    } else {
                        // Success also needs a resultData object with a non-empty access_token;
                        // each missing piece is reported with code "0".
                        JSONObject data = resObj.optJSONObject("resultData");
                        if (data == null) {
                            notifyLoginFailed(resultCode + "", "unicom prelogin faild: resultData is null");
                        } else {
                            String loginAccessToken = data.optString("access_token");
                            if (TextUtils.isEmpty(loginAccessToken)) {
                                notifyLoginFailed(resultCode + "", "unicom prelogin faild: loginAccessToken is null");
                            } else {
                                notifyLoginSuccess(loginAccessToken);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("1002", "unicom prelogin faild:" + e.toString());
                }
            }
        });
    }

    /**
     * 拉起联通授权页面
     */
    public void launchAuthActivity() {
        // The store gets the number and the callback before the activity starts.
        AuthConfigStore.getInstance().setToken(mobile);
        AuthConfigStore.getInstance().setCallback(authCallback);

        Intent intent = new Intent(context, UnicomLoginAuthActivity.class);
        // Needed because context can be any Context passed to init, and starting an activity from
        // a non-activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        StatDotReporter.reportDot(context, "3", "10003");
    }

    /**
     * 关闭联通授权页面
     */
    public void closeAuthActivity() {
        UnicomLoginAuthActivity activity = UnicomLoginAuthActivity.getInstance();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        if (isAuthActivityShowing()) {
            StatDotReporter.reportDot(context, "3", "10008");
        }
    }
}
