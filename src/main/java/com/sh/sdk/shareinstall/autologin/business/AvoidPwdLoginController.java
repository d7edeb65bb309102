/*
 * Drives one-key login across three login managers. init fetches the shared AutoLoginConfig,
 * builds all three managers with their ids, secrets and UI themes, and only then marks the SDK as
 * initialized. Later calls pick a manager through the AuthProvider interface by operator code:
 * "2", "3" or "1", as reported by mCmccLoginManager's network operator. preGetNumber runs a
 * pre-login and starts PreLoginScheduler on success. startLogin resumes the chosen provider and
 * uses isBusy to block re-entry. Every manager reports through msgListener, which normalizes
 * failure codes, reports stat dots and forwards to the caller's listener. isBusy is cleared on
 * token results, on other-way login and when an auth activity is destroyed.
 */
package com.sh.sdk.shareinstall.autologin.business;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.chinatelecom.account.sdk.AuthViewConfig;
import cn.com.chinatelecom.account.sdk.ui.AuthActivity;

import com.cmic.sso.sdk.activity.LoginAuthActivity;
import com.sh.sdk.shareinstall.autologin.bean.AutoLoginConfig;
import com.sh.sdk.shareinstall.autologin.bean.CmccAuthThemeConfigModel;
import com.sh.sdk.shareinstall.autologin.bean.NotifyMsgModel;
import com.sh.sdk.shareinstall.autologin.bean.UnicomAuthThemeConfigModel;
import com.sh.sdk.shareinstall.autologin.business.callback.AutoLoginListener;
import com.sh.sdk.shareinstall.autologin.business.ui.UnicomLoginAuthActivity;
import com.sh.sdk.shareinstall.autologin.business.util.ValueUtil;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginInitListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginStatusCallBack;
import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;

import java.util.Observable;
import java.util.Observer;

/**
 * Description：一键登录的逻辑控制
 */
public class AvoidPwdLoginController implements Observer {

    private CmccLoginManager mCmccLoginManager;
    private TelecomLoginManager mCtLoginManager;
    private UnicomPreLoginHelper mUnicomLoginManager;
    /**
     * Listener of the latest startLogin call that got past the busy check. Each such call replaces
     * it, and msgListener forwards every manager result here.
     */
    private AvoidPwdLoginListener mOuterListener;
    private Context mContext;
    /**
     * 标识一键登录是否繁忙，默认为false
     */
    private boolean isBusy = false;

    /**
     * 可用的原始数据（后台返回的时间）
     */
    private long mMoblileExpiredTime = 2 * 60 * 1000;
    /**
     * 联通可用的原始数据（后台返回的时间）
     */
    private long mUnicomExpiredTime = 2 * 60 * 1000;
    /**
     * 电信可用的原始数据（后台返回的时间）
     */
    private long mCtExpiredTime = 2 * 60 * 1000;


    /**
     * Created once, on the first preGetNumber that reaches a provider, with the three expiry
     * values current at that moment; later inits do not rebuild it.
     */
    private PreLoginScheduler preLoginCountdown;

    /**
     * Set only after all three managers are built in init's success path; it gates startLogin and
     * preGetNumber.
     */
    private boolean isSdkInited = false;

    public AvoidPwdLoginController() {
        // Registers for NotifyCenter messages handled in update, where a message with code 1
        // triggers handleOtherWayLogin.
        NotifyCenter.getInstance().addObserver(this);
    }

    private AuthProvider requireProvider(final String operator) {
        // An empty operator falls back to the detected network operator. Before init
        // getOperatorType returns "-1", which matches no code, so the result is null.
        String op = (TextUtils.isEmpty(operator)) ? getOperatorType() : operator;

        if (ValueUtil.equalsValue(op, "2")) {
            return mCmccLoginManager;
        } else if (ValueUtil.equalsValue(op, "3")) {
            return mUnicomLoginManager;
        } else if (ValueUtil.equalsValue(op, "1")) {
            return mCtLoginManager;
        }


        return null;
    }

    /**
     * 初始化电信
     */
    private void initCtSdk(AuthViewConfig configTele, AutoLoginConfig config) {
        if (config == null) {
            return;
        }

        // Each init replaces the manager and wires msgListener, so token results go through
        // onTokenSuccess and onTokenFailure.
        mCtLoginManager = new TelecomLoginManager();
        mCtLoginManager.init(mContext, config.getCtAppId(), config.getCtAppSecret(), configTele);
        mCtLoginManager.setAvoidPwdLoginListener(msgListener);
    }

    /**
     * 初始化移动
     */
    private void initMobileSdk(CmccAuthThemeConfigModel cmccAuthTheme, AutoLoginConfig config) {
        if (config == null) {
            return;
        }

        mCmccLoginManager = new CmccLoginManager();
        mCmccLoginManager.init(mContext, config.getCmicAppId(), config.getCmicAppSecert(), config.getCmicAppKey(), cmccAuthTheme);
        mCmccLoginManager.setAvoidPwdLoginListener(msgListener);
    }

    /**
     * 初始化联通
     */
    private void initUnicomSdk(UnicomAuthThemeConfigModel unicomAuthTheme, AutoLoginConfig config) {
        if (config == null) {
            return;
        }

        mUnicomLoginManager = new UnicomPreLoginHelper();
        mUnicomLoginManager.init(mContext, config.getUnicomAppId(), config.getUnicomAppSecret(), unicomAuthTheme);
        mUnicomLoginManager.setLoginListener(msgListener);
    }

    /**
     * 告知外部初始化完成
     */
    private void notifyInitSuccess(AvoidPwdLoginInitListener listener) {
        if (listener == null) {
            return;
        }

        // Dot 10011 is sent with status "0" here and "1" in notifyInitError. A null listener skips
        // both the report and the callback.
        StatDotReporter.reportDotStatus(mContext, "", "10011", "0");
        listener.onInitSuccess();
    }

    /**
     * 告知外部初始化失败
     */
    private void notifyInitError(AvoidPwdLoginInitListener listener, String msg) {
        if (listener == null) {
            return;
        }

        StatDotReporter.reportDotStatus(mContext, "", "10011", "1");
        listener.onInitError(msg);
    }


    /**
     * 登录拿到loginToken成功
     *
     * @param operator 运营商类型
     */
    private void onTokenSuccess(String operator, String token, String jsonObj) {
        // Busy is cleared before the caller's listener runs, so the caller can start another login
        // from inside its callback.
        isBusy = false;

        if (mOuterListener != null) {
            mOuterListener.onGetLoginTokenSuccess(operator, token, jsonObj);
        }

        //关闭倒计时
        AvoidPwdLoginController.this.countdownCancel();

        //一键登录成功
        StatDotReporter.reportDotStatus(mContext, operator, "10006", "0");
    }

    /**
     * 登录拿到loginToken失败
     */
    private void onTokenFailure(String operator, String code, String msg) {
        isBusy = false;
        // The raw code is reported before it is rewritten below.
        StatDotReporter.reportDotFull(mContext, operator, "10006", "1", code + "");

        //授权页面未显示时，强制返回一个1003的错误码
        AuthProvider provider = requireProvider(operator);
        // With a provider found and its auth page hidden, any code becomes "1003". With no
        // provider, the code is kept as given.
        if (provider != null && !provider.isAuthPageShowing()) {
            code = "1003";

        }

        // Codes outside 1001–1003 collapse to "1002", so the caller only ever sees those three.
        // For example, "5000" with the page showing becomes "1002".
        if (!"1001".equals(code) && !"1002".equals(code) && !"1003".equals(code)) {
            code = "1002";
        }


        if (mOuterListener != null) {
            mOuterListener.onGetLoginTokenFaild(operator, code + "", msg);
        }
    }


    /**
     * Shared by all three managers, so code rewriting, stat dots and busy-state resets run before
     * anything reaches mOuterListener.
     */
    private AvoidPwdLoginListener msgListener = new AvoidPwdLoginListener() {
        @Override
        public void onGetLoginTokenSuccess(String operator, String token, String jsonObj) {
            onTokenSuccess(operator, token, jsonObj);
        }

        @Override
        public void onGetLoginTokenFaild(String operator, String code, String msg) {
            onTokenFailure(operator, code, msg);
        }

        @Override
        public void onOtherWayLogin() {
            handleOtherWayLogin();
        }
    };

    private void registerLifecycle() {
        if (mContext == null) {
            return;
        }

        Application app = (Application) mContext.getApplicationContext();

        // Only onActivityDestroyed does anything; the other lifecycle methods are empty.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destroying any of the three auth screens ends the busy state even when no token
                // callback arrived, so later startLogin calls are not blocked.
                if ((activity instanceof LoginAuthActivity)
                        || (activity instanceof UnicomLoginAuthActivity)
                        || (activity instanceof AuthActivity)) {
                    isBusy = false; //页面销毁的时候，就重置此参数
                }
            }
        });
    }

    /**
     * 默认返回一个运营商
     */
    private AuthProvider getCurrentOperatorDemo() {
        // Passes "", so requireProvider uses the detected network operator.
        return requireProvider("");
    }

    /**
     * Used only for the local failures in preGetNumber (not initialized, or no provider); errors
     * from the provider itself report no dot here.
     */
    private void handlePreGetFailure() {
        StatDotReporter.reportDot(mContext, "", "10001");
        StatDotReporter.reportDotFull(mContext, "", "10002", "1", "");
    }

    /**
     * 获取运营商类型
     */
    private String getOperatorType() {
        // Operator detection depends on mCmccLoginManager alone; until init builds it, "-1" is
        // returned.
        return mCmccLoginManager == null ? "-1" : mCmccLoginManager.getNetworkOperator();
    }

    /* 其他途径登录 */
    private void handleOtherWayLogin() {
        isBusy = false;

        if (mOuterListener != null) {
            mOuterListener.onOtherWayLogin();
        }
    }

    /* 取消倒计时 */
    public void countdownCancel() {
        if (preLoginCountdown != null) {
            preLoginCountdown.cancelTask();
        }
    }

    //以下为对外API方法
    public void startLogin(Activity mActivity, AvoidPwdLoginListener listener) {
        // A call made while busy is dropped silently: its listener is neither stored nor called.
        if (isBusy) {
            return;
        }

        isBusy = true;
        this.mOuterListener = listener;
        AuthProvider provider = null;

        // Only a resolved provider is resumed; otherwise the failure below runs, and
        // onTokenFailure clears isBusy.
        if (isSdkInited) {
            provider = getCurrentOperatorDemo();

            if (provider != null) {
                provider.resume(mActivity);
                return;
            }
        }

        // Goes through msgListener so this failure gets the same code handling and stat dot as a
        // manager failure. For example, before init the operator is "-1", no provider is found,
        // and "1002" passes unchanged with the message for failed initialization.
        msgListener.onGetLoginTokenFaild(getOperatorType(), "1002", isSdkInited ? "未知运营商类型" : "初始化失败");
    }


    public void init(Context context, CmccAuthThemeConfigModel cmccAuthTheme, AuthViewConfig configTele, UnicomAuthThemeConfigModel unicomAuthTheme, final AvoidPwdLoginInitListener listener) {
        this.mContext = context;
        // Dot 10010 is sent before the config is requested, so every init attempt is counted.
        StatDotReporter.reportDot(context, "", "10010");

        // The config may arrive synchronously, when it is already loaded or there is no app key,
        // or later from the network.
        AutoLoginConfigManager.getInstance().addListener(new AutoLoginListener() {
            private void unregister() {
                // Removing itself stops later dispatches, triggered when other listeners are
                // added, from running this init again.
                AutoLoginConfigManager.getInstance().removeListener(this);
            }

            @Override
            public void onSuccess(AutoLoginConfig config) {
                unregister();

                if (config == null) {
                    notifyInitError(listener, "获取运营商配置参数失败");
                    return;
                }

                //设置超时时间
                mMoblileExpiredTime = config.getMobileExpiredTime();
                mUnicomExpiredTime = config.getUnicomExpiredTime();
                mCtExpiredTime = config.getTelecomExpiredTime();


                // All three managers are built before isSdkInited is set, so startLogin and
                // preGetNumber never see the flag while a manager is still missing.
                initMobileSdk(cmccAuthTheme, config);
                initCtSdk(configTele, config);
                initUnicomSdk(unicomAuthTheme, config);
                isSdkInited = true;

                notifyInitSuccess(listener);
            }

            @Override
            public void onFailure() {
                unregister();
                notifyInitError(listener, "获取运营商配置参数失败");
            }
        });


        // Registered straight away, whether or not the config fetch succeeds.
        registerLifecycle();
    }

    /* 初始化状态 */
    public void queryStatus(AvoidPwdLoginStatusCallBack listener) {
        if (listener == null) {
            return;
        }

        // Before init this reports false, false and "-1".
        listener.callBack(isSdkInited, isAvailable(), getOperatorType());
    }

    public void preGetNumber(final PreGetNumberListener listener) {
        if (!isSdkInited) {
            if (listener != null) {
                listener.onPreGetNumberError("初始化失败");
            }

            handlePreGetFailure();
            return;
        }

        final AuthProvider provider = getCurrentOperatorDemo();
        if (provider == null) {
            if (listener != null) {
                listener.onPreGetNumberError("未知运营商类型");
            }

            handlePreGetFailure();
            return;
        }

        if (preLoginCountdown == null) {
            preLoginCountdown = new PreLoginScheduler(mMoblileExpiredTime, mUnicomExpiredTime, mCtExpiredTime);
        }

        // On success the wrapper starts the countdown for this provider before telling the caller;
        // errors pass straight through.
        provider.setPreGetNumberListener(new PreGetNumberListener() {
            @Override
            public void onPreGetNumberSuccess(String mobile) {
                preLoginCountdown.start(provider);

                if (listener != null) {
                    listener.onPreGetNumberSuccess(mobile);
                }
            }

            @Override
            public void onPreGetNumberError(String msg) {
                if (listener != null) {
                    listener.onPreGetNumberError(msg);
                }
            }
        });

        provider.preLogin(true);
    }


    /**
     * Closes the auth screens of any managers that exist and skips those not yet built. Flags and
     * listeners are left unchanged.
     */
    public void release() {
        //调用关闭页面方法
        if (mCmccLoginManager != null) {
            mCmccLoginManager.quitAuth();
        }

        if (mUnicomLoginManager != null) {
            mUnicomLoginManager.closeAuthActivity();
        }

        if (mCtLoginManager != null) {
            mCtLoginManager.quitAuth();
        }
    }

    /**
     * 预登录是否成功
     */
    public boolean isAvailable() {
        AuthProvider provider = getCurrentOperatorDemo();

        // False before init, or when the operator maps to no provider.
        return provider != null && provider.isPreLoginSuccess();
    }


    @Override
    public void update(Observable o, Object arg) {
        // Ignores anything that is not a NotifyMsgModel, and acts only on code 1.
        if (!(arg instanceof NotifyMsgModel)) {
            return;
        }

        NotifyMsgModel tMsg = (NotifyMsgModel) arg;

        if (1 == tMsg.getCode()) {
            handleOtherWayLogin();
        }
    }
}
