/*
 * Runs one-tap login through the CtAuth SDK, reporting each step as a stat dot under channel "1".
 * init sets up CtAuth. preLogin requests a prefetch, retries once on -10009 and passes the time
 * left before the access code expires to an optional ExpiryListener. On success, unless silent, it
 * calls startAuth to open the auth activity. resume stores the activity to launch from and picks
 * between prefetch and auth page. Each failure reported through notifyLoginFailed first starts a
 * silent preLogin(true).
 */
package com.sh.sdk.shareinstall.autologin.business;

import android.app.Activity;
import android.content.Context;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;
import cn.com.chinatelecom.account.sdk.AuthViewConfig;
import cn.com.chinatelecom.account.sdk.CtAuth;
import cn.com.chinatelecom.account.sdk.ResultListener;
import cn.com.chinatelecom.account.sdk.ui.AuthActivity;

import com.sh.sdk.shareinstall.autologin.business.util.AuthPageConfigFactory;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;

import org.json.JSONObject;

public class TelecomLoginManager implements AuthProvider {
    private Context context;
    /**
     * Set by resume and used as the launch context for the auth page; startAuth falls back to
     * context when it is null.
     */
    private Activity activity;
    private String appId = "";
    private String appKey = "";
    private PreGetNumberListener preGetNumberListener;
    private AvoidPwdLoginListener avoidPwdLoginListener;
    private boolean preLoginSuccess = false;
    private AuthViewConfig authViewConfig;
    private ExpiryListener expiryListener;
    // 预取号返回 -10009 时只重试一次
    private boolean preLoginRetried = false;

    private void notifyPreGetNumberSuccess(String accessCode){
        if(preGetNumberListener != null){
            preGetNumberListener.onPreGetNumberSuccess(accessCode);
        }
        StatDotReporter.reportDotStatus(this.context, "1","10002","0");
    }

    private void notifyPreGetNumberError(String msg,  String code){
        if(preGetNumberListener != null){
            preGetNumberListener.onPreGetNumberError(msg);
        }
        StatDotReporter.reportDotFull(this.context, "1","10002","1", code);
    }

    private void notifyLoginSuccess(String token, String authCode){
        if(avoidPwdLoginListener != null){
            avoidPwdLoginListener.onGetLoginTokenSuccess("1",token, authCode);
        }
    }

    private void notifyLoginFailed(String code, String msg){
        // The silent prefetch starts before the listener hears of the failure.
        preLogin(true);
        if(avoidPwdLoginListener != null){
            avoidPwdLoginListener.onGetLoginTokenFaild("1",code,msg);
        }
    }

    @Override
    public void resume(Activity activity){
        this.activity = activity;
        this.preGetNumberListener = null;
        if(!preLoginSuccess){
            preLogin(false);
        } else {
            startAuth();
        }
    }

    public void setExpiryListener(ExpiryListener expiryListener){
        this.expiryListener = expiryListener;
    }

    public void init(Context context, String appId, String appKey, AuthViewConfig authViewConfig){
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.authViewConfig = authViewConfig;
        CtAuth.getInstance().init(this.context, appId, appKey, false);
    }

    public void setAvoidPwdLoginListener(AvoidPwdLoginListener listener){
        this.avoidPwdLoginListener = listener;
    }

    @Override
    public void setPreGetNumberListener(PreGetNumberListener preGetNumberListener) {
        this.preGetNumberListener = preGetNumberListener;
    }

    @Override
    public void preLogin(boolean autoLogin) {
        StatDotReporter.reportDot(this.context, "1","10001");
        CtAuth.getInstance().requestPreLogin(null, new ResultListener() {
            @Override
            public void onResult(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.optInt("result");
                    if(code==-10009 && !preLoginRetried){
                        preLoginRetried = true;
                        preLogin(autoLogin);
                        return;
                    }
                    preLoginRetried = false;
                    if(code==0){
                        JSONObject mobileObj = obj.optJSONObject("data");
                        String accessCode = "";
                        if(mobileObj != null){
                            accessCode = mobileObj.optString("accessCode");
                            int expiredTime = mobileObj.optInt("expiredTime");
                            // 设置有效期
                            if(expiredTime>0){
                                // Treats expiredTime as seconds since the epoch and subtracts the
                                // current time in ms. For example, an expiry 600 s from now gives
                                // a delay of 600000 ms. Nothing is reported once it has already
                                // passed.
                                long delay = expiredTime * 1000L - System.currentTimeMillis();
                                if(delay>0&&expiryListener!=null){
                                    expiryListener.onExpiryTimeUpdated(delay);
                                }
                            }
                        }
                        preLoginSuccess = true;
                        notifyPreGetNumberSuccess(accessCode);
                        if(!autoLogin){
                            startAuth();
                        }
                    } else {
                        // Prefetch listeners get the SDK message, while the stat dot and login
                        // failure carry the numeric code as a string.
                        notifyPreGetNumberError("ct prelogin faild:"+code+" >>> "+obj.optString("msg"), code+"");
                        if(!autoLogin){
                            notifyLoginFailed(code+"", "ct prelogin faild:"+code+" >>> "+obj.optString("msg"));
                        }
                        preLoginSuccess = false;
                    }
                }catch (Exception e){
                    // Catches bad JSON and anything thrown from the listeners. The prefetch error
                    // gets an empty code, and a user-started run reports "1002".
                    e.printStackTrace();
                    notifyPreGetNumberError("ct prelogin faild:" + e.toString(), "");
                    if(!autoLogin){
                        notifyLoginFailed("1002", "ct prelogin faild:"+e.toString());
                    }
                    preLoginSuccess = false;
                }
            }
        });
    }

    @Override
    public boolean isPreLoginSuccess(){
        return preLoginSuccess;
    }

    @Override
    public boolean isAuthPageShowing(){
        AuthActivity activity = AuthActivity.a();
        return activity != null && !activity.isFinishing();
    }


    public void quitAuth(){
        // Any exception from closing the activity is ignored, so the stat check below still runs.
        try{
            CtAuth.getInstance().finishAuthActivity();
        }catch (Exception ignored){
        }
        if(isAuthPageShowing()){
            StatDotReporter.reportDot(this.context, "1","10008");
        }
    }

    private void startAuth(){
        StatDotReporter.reportDot(this.context, "1","10003");
        // startAuth reports dot 10003, then opens the auth activity through CtAuth.
        AuthPageConfig authPageConfig = AuthPageConfigFactory.create();
        CtAuth.getInstance().openAuthActivity((this.activity == null)? this.context: this.activity, authPageConfig, authViewConfig, new ResultListener() {
            @Override
            public void onResult(String s) {
                StatDotReporter.reportDot(TelecomLoginManager.this.context, "1","10004");
                // Cleared on every result, so the next login must prefetch again.
                preLoginSuccess = false;
                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.optInt("result");
                    // 0 means success and 80201 means other-way login with dot 10009. 80200
                    // becomes "1001" with dot 10007, and any other code is passed on as it is.
                    if(code==0 || code==80201){
                        if(code==80201){
                            notifyOtherWayLogin();
                            StatDotReporter.reportDot(TelecomLoginManager.this.context, "1","10009");
                        } else {
                            StatDotReporter.reportDot(TelecomLoginManager.this.context, "1", "10005");
                            JSONObject mobileObj = obj.optJSONObject("data");
                            if(mobileObj != null){
                                String accessCode = mobileObj.optString("accessCode");
                                String authCode = mobileObj.optString("authCode");
                                notifyLoginSuccess(accessCode, authCode);
                            } else {
                                // A success code without a data object is reported as failure code
                                // "0".
                                notifyLoginFailed(code+"", "ct getUserinfo faild: mobileObj is null");
                            }
                        }
                    } else {
                        String failCode = code == 80200 ? "1001" : code+"";
                        notifyLoginFailed(failCode, "ct getUserinfo faild:"+code+" >>> "+obj.optString("msg"));
                        if(code == 80200){
                            StatDotReporter.reportDot(TelecomLoginManager.this.context, "1", "10007");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    notifyLoginFailed("1002", "ct getUserinfo faild:"+e.toString());
                }
            }
        });
    }

    private void notifyOtherWayLogin(){
        if(this.avoidPwdLoginListener != null){
            this.avoidPwdLoginListener.onOtherWayLogin();
        }
    }

    /**
     * Receives the milliseconds left before the prefetched access code expires, and only when that
     * is positive.
     */
    public interface ExpiryListener{
        void onExpiryTimeUpdated(long delay);
    }

}
