/*
 * Runs one-tap login through the AuthnHelper SDK, reporting every step as a stat dot under channel
 * "2". init stores the credentials, builds the auth-page theme and registers lifecycle callbacks
 * that track whether LoginAuthActivity is on screen. preLogin prefetches phone info. On success it
 * sets preLoginSuccess and, unless it was a silent run, calls startLogin to open the auth page and
 * deliver the login token. resume picks between those two steps from preLoginSuccess. Every
 * failure reported through notifyLoginFailed first starts a silent preLogin(true), so a fresh
 * prefetch is already under way for the next attempt.
 */
package com.sh.sdk.shareinstall.autologin.business;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.activity.LoginAuthActivity;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.sh.sdk.shareinstall.autologin.bean.CmccAuthThemeConfigModel;
import com.sh.sdk.shareinstall.autologin.business.util.OperatorResolver;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;

import org.json.JSONObject;

public class CmccLoginManager implements AuthProvider {
    private Context context;
    private AuthnHelper authHelper;
    private String appId = "";
    private String appKey = "";
    private String appSecret = "";
    private PreGetNumberListener preGetNumberListener;
    private AvoidPwdLoginListener avoidPwdLoginListener;
    /**
     * Set true only when getPhoneInfo answers "103000". Cleared after any other prefetch outcome
     * and whenever loginAuth reports back, so one prefetch serves at most one auth page.
     */
    private boolean preLoginSuccess = false;
    private CmccAuthThemeConfigModel themeConfig;
    /**
     * Written only by the lifecycle callbacks: true from LoginAuthActivity's resume until its
     * destroy.
     */
    private boolean authPageShowing = false;

    @Override
    public void resume(Activity activity){
        this.preGetNumberListener = null;
        if(!preLoginSuccess){
            preLogin(false);
        } else {
            startLogin();
        }
    }

    /**
     * Order matters here. configAuthTheme reads context and themeConfig and creates authHelper,
     * which preLogin, startLogin and getNetworkOperator all use, so init with a non-null context
     * must run before any of them. A null context leaves authHelper null.
     */
    public void init(Context context, String appId, String appKey, String appSecret, CmccAuthThemeConfigModel themeConfig){
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.themeConfig = themeConfig;
        AuthConfigStore.getInstance().setCmccThemeConfig(themeConfig);
        configAuthTheme();
        registerActivityCallbacks();
    }

    public void setAvoidPwdLoginListener(AvoidPwdLoginListener listener){
        this.avoidPwdLoginListener = listener;
    }

    @Override
    public void setPreGetNumberListener(PreGetNumberListener preGetNumberListener) {
        this.preGetNumberListener = preGetNumberListener;
    }

    @Override
    public boolean isPreLoginSuccess(){
        return preLoginSuccess;
    }

    @Override
    public boolean isAuthPageShowing(){
        return authPageShowing;
    }

    private void registerActivityCallbacks(){
        if(this.context == null) return;
        // Assumes the application context is an Application instance. Each init call registers one
        // more set of callbacks.
        Application app = (Application) this.context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {}
            @Override
            public void onActivityStarted(Activity activity) {}
            @Override
            public void onActivityResumed(Activity activity) {
                if(activity instanceof LoginAuthActivity){
                    authPageShowing = true;
                }
            }
            @Override
            public void onActivityPaused(Activity activity) {}
            @Override
            public void onActivityStopped(Activity activity) {}
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
            @Override
            public void onActivityDestroyed(Activity activity) {
                if(activity instanceof LoginAuthActivity){
                    authPageShowing = false;
                }
            }
        });
    }
    private void configAuthTheme(){
        if(this.context == null) return;
        // authHelper is obtained and SMS auth is turned off before the config check, so a null
        // themeConfig only leaves the SDK's default auth-page look.
        AuthnHelper.setDebugMode(false);
        this.authHelper = AuthnHelper.getInstance(this.context.getApplicationContext());
        this.authHelper.SMSAuthOn(false);
        CmccAuthThemeConfigModel config = this.themeConfig;
        if(config==null) return;

        // Each image path falls back to a fixed resource name when the config value is null or
        // empty; for example, an empty logo name uses "umcsdk_mobile_logo". The switch-account
        // link is always shown.
        AuthThemeConfig.Builder builder = new AuthThemeConfig.Builder()
                .setAuthBGImgPath(config.getBgPName())
                .setAuthNavTransparent(config.getAuthNavTransparent())
                .setNavColor(config.getNavColor())
                .setNavText(config.getNavText())
                .setNavTextColor(config.getNavTextColor())
                .setNavReturnImgPath(TextUtils.isEmpty(config.getNavGoBackImgPName())?"custom_return_bg":config.getNavGoBackImgPName())
                .setLogoHidden(config.getLogoHidden())
                .setLogoImgPath(TextUtils.isEmpty(config.getLogoImgPName())?"umcsdk_mobile_logo":config.getLogoImgPName())
                .setLogoWidthDip(config.getLogoWidth())
                .setLogoHeightDip(config.getLogoHeight())
                .setLogoOffsetY(config.getLogoOffsetY())
                .setLogoOffsetY_B(config.getLogoOffsetY_B())
                .setNumberColor(config.getNumberColor())
                .setNumberSize(config.getNumberSize())
                .setNumFieldOffsetY(config.getNumFieldOffsetY())
                .setNumFieldOffsetY_B(config.getNumFieldOffsetY_B())
                .setSloganTextColor(config.getSloganTextColor())
                .setSloganOffsetY(config.getSloganOffsetY())
                .setSloganOffsetY_B(config.getSloganOffsetY_B())
                .setLogBtnText(config.getLogBtnText())
                .setLogBtnTextColor(config.getLogBtnTextColor())
                .setLogBtnImgPath(TextUtils.isEmpty(config.getLogBtnPname())?"custom_login_btn_bg":config.getLogBtnPname())
                .setLogBtnOffsetY(config.getLogBtnOffsetY())
                .setLogBtnOffsetY_B(config.getLogBtnOffsetY_B())
                .setClauseOne(config.getClauseOne(), config.getClauseOneUrl())
                .setClauseTwo(config.getClauseTwo(), config.getClauseTwoUrl())
                .setClauseColor(config.getClauseBaseColor(), config.getClauseColor())
                .setCheckedImgPath(TextUtils.isEmpty(config.getCbCheckPname())?"custom_check_image":config.getCbCheckPname())
                .setUncheckedImgPath(TextUtils.isEmpty(config.getCbUnCheckPname())?"custom_uncheck_image":config.getCbUnCheckPname())
                .setPrivacyState(config.getPrivacyState())
                .setPrivacyOffsetY(config.getPrivacyOffsetY())
                .setPrivacyOffsetY_B(config.getPrivacyOffsetY_B())
                .setSwitchAccHidden(false)
                .setSwitchAccTextColor(config.getSwitchAccTextColor())
                .setSwitchOffsetY(config.getSwitchOffsetY())
                .setSwitchOffsetY_B(config.getSwitchOffsetY_B())
                ;

        this.authHelper.setAuthThemeConfig(builder.build());
    }

    /**
     * Asks the SDK to close the auth activity, then reports dot 10008 only if the tracked flag
     * still says the page was showing.
     */
    public void quitAuth(){
        if(this.authHelper != null){
            this.authHelper.quitAuthActivity();
        }
        if(isAuthPageShowing()){
            StatDotReporter.reportDot(this.context, "2","10008");
        }
    }

    @Override
    public void preLogin(boolean autoLogin) {
        // Reported on every prefetch, including the silent ones started after a failure.
        StatDotReporter.reportDot(this.context, "2","10001");
        // Waits up to 8000 ms. The trailing 1001 is a request code that comes back as code, which
        // is why the listener drops any other value.
        this.authHelper.getPhoneInfo(this.appId, this.appSecret, 8000L, new TokenListener() {
            @Override
            public void onGetTokenComplete(int code, JSONObject jsonObject) {
                if(1001!=code){
                    return;
                }
                // With a null reply, the error goes to the prefetch listener with an empty code.
                // Only a user-started run also reports login failure, with code "1002".
                if (jsonObject == null) {
                    String errMsg = "cmic prelogin faild: jsonObject is null";
                    notifyPreGetNumberError(errMsg, "");
                    if(!autoLogin){
                        notifyLoginFailed("1002", errMsg);
                    }
                } else {
                    String resultCode = jsonObject.optString("resultCode");
                    // On success, the return skips the reset at the end so preLoginSuccess stays
                    // true.
                    if("103000".equals(resultCode)){
                        preLoginSuccess = true;
                        notifyPreGetNumberSuccess();
                        if(!autoLogin){
                            startLogin();
                        }
                        return;
                    } else if(preGetNumberListener != null){
                        String errMsg = "cmic prelogin faild: " + jsonObject.toString();
                        notifyPreGetNumberError(errMsg, resultCode);
                    }
                    // This cannot loop. notifyLoginFailed calls preLogin(true), and a silent run
                    // never reaches notifyLoginFailed, so a failure triggers at most one extra
                    // silent prefetch.
                    if(!autoLogin){
                        notifyLoginFailed(resultCode, "cmic prelogin faild: " + jsonObject.toString());
                    }
                }
                preLoginSuccess = false;
            }
        },1001);
    }

    private void startLogin(){
        // The trailing 1002 passed to loginAuth is checked the same way in the callback. The page
        // itself asks the user to confirm before a token is issued.
        StatDotReporter.reportDot(this.context, "2","10003");
        // 拉起授权页获取登录token
        this.authHelper.loginAuth(this.appId, this.appSecret, new TokenListener() {
            @Override
            public void onGetTokenComplete(int code, JSONObject jsonObject) {
                if(1002!=code){
                    return;
                }
                // Dot 10004 marks any auth-page result. Clearing preLoginSuccess forces the next
                // resume to prefetch again.
                StatDotReporter.reportDot(CmccLoginManager.this.context, "2","10004");
                preLoginSuccess = false;
                if (jsonObject == null) {
                    notifyLoginFailed("1002", "cmic login faild: jsonObject is null");
                    return;
                }
                String resultCode = jsonObject.optString("resultCode");
                // "200060" is reported as other-way login with dot 10009, not as a failure.
                if("200060".equals(resultCode)){
                    notifyOtherWayLogin();
                    StatDotReporter.reportDot(CmccLoginManager.this.context, "2","10009");
                } else if("103000".equals(resultCode)){
                    StatDotReporter.reportDot(CmccLoginManager.this.context, "2", "10005");
                    String token = jsonObject.optString("token");
                    notifyLoginSuccess(token);
                } else {
                    // "200020" reaches the listener as "1001". The dot check re-reads the reply
                    // because resultCode has already been overwritten; for example, a reply of
                    // "200020" gives the listener "1001" and still reports dot 10007.
                    if("200020".equals(resultCode)){
                        resultCode = "1001";
                    }
                    notifyLoginFailed(resultCode, "cmic login faild: " + jsonObject.toString());
                    if("200020".equals(jsonObject.optString("resultCode"))){
                        StatDotReporter.reportDot(CmccLoginManager.this.context, "2", "10007");
                    }
                }
            }
        }, 1002);
    }

    private void notifyPreGetNumberSuccess(){
        if(preGetNumberListener != null){
            // Always passes an empty string, since this prefetch yields nothing to hand on.
            this.preGetNumberListener.onPreGetNumberSuccess("");
        }
        StatDotReporter.reportDotStatus(this.context, "2","10002","0");
    }

    private void notifyPreGetNumberError(String msg, String code){
        if(preGetNumberListener != null){
            this.preGetNumberListener.onPreGetNumberError(msg);
        }
        // Status "1" plus the SDK code, or "" when the reply was null.
        StatDotReporter.reportDotFull(this.context, "2","10002","1",code);
    }

    private void notifyLoginSuccess(String token){
        if(avoidPwdLoginListener != null){
            // "2" identifies this provider, and the third argument is always empty here.
            avoidPwdLoginListener.onGetLoginTokenSuccess("2",token,"");
        }
    }

    private void notifyLoginFailed(String code, String msg){
        // The silent prefetch starts before the listener hears of the failure.
        preLogin(true);
        if(avoidPwdLoginListener != null){
            avoidPwdLoginListener.onGetLoginTokenFaild("2",code,msg);
        }
    }

    private void notifyOtherWayLogin(){
        if(avoidPwdLoginListener != null){
            avoidPwdLoginListener.onOtherWayLogin();
        }
    }

    /**
     * Maps the SDK's operatorType to this code's own values: "1"→"2", "2"→"3", "3"→"1", anything
     * else→"-1". A networkType of "0" or "2" returns "-1" whatever the operator. For example,
     * operatorType "3" with networkType "1" gives "1". If both fields are empty, it falls back to
     * the SIM operator name.
     */
    public String getNetworkOperator(){
        JSONObject obj = this.authHelper.getNetworkType(this.context);
        String operatorType = obj.optString("operatorType"); // 1:移动,2:联通,3:电信
        String networkType = obj.optString("networkType");
        if(TextUtils.isEmpty(operatorType) && TextUtils.isEmpty(networkType)){
            return getLocalOperatorType();
        }
        if("0".equals(networkType) || "2".equals(networkType)) return "-1";
        if("1".equals(operatorType)){
            return "2";
        } else if("2".equals(operatorType)){
            return "3";
        } else if("3".equals(operatorType)){
            return "1";
        } else {
            return "-1";
        }
    }

    private String getLocalOperatorType(){
        // Compares the resolved operator name with three fixed carrier names, giving the same
        // codes as getNetworkOperator; an empty or unknown name gives "-1".
        String op = OperatorResolver.resolve(context);
        if(TextUtils.isEmpty(op)) return "-1";
        if("中国移动".equals(op)){
            // 移动
            return "2";
        } else if("中国联通".equals(op)){
            // 联通
            return "3";
        } else if("中国电信".equals(op)){
            // 电信
            return "1";
        } else {
            // 其他
            return "-1";
        }
    }

}
