/*
 * Connects the push manager interface to the OPPO push SDK. init reads an app key and secret from
 * manifest meta-data, and register passes them to the SDK and hands the resulting registration id
 * to ThirdMsgManager under code 102. register reads the fields that init sets, so init must run
 * first on the same instance. Most other methods wrap one SDK call in try/catch, so a failure
 * gives getToken a null result and isSupportDevice a false one instead of reaching the caller.
 */
package com.my.sdk.stpush.support.control.oppo;

import android.content.Context;

import com.heytap.msp.push.a.a;
import com.heytap.msp.push.a_2;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.support.ThirdMsgManager;
import com.my.sdk.stpush.support.control.IThirdPushManager;
import com.my.sdk.stpush.support.utils.ManifestUtils;
import com.my.sdk.stpush.support.utils.StringUtils;
import com.my.sdk.stpush.support.utils.Utils;

import java.util.ArrayList;

public class OppoPushManager implements IThirdPushManager {
    private static final String TAG = "STLOG__oppo";
    private String pushAppKey;
    private String pushAppSecret;
    private Context ctx;

    @Override
    public void init(Context ctx) {
        LogUtils.e(TAG + "OppoPushManager init>>");
        if(Utils.isEmpty(ctx)){
            return;
        }
        // Each value has any "OPPO_" text removed, so a meta-data value "OPPO_abc" is stored as
        // "abc".
        pushAppKey = ManifestUtils.getMetaData(ctx,"OPPO_PUSH_APP_KEY");
        pushAppKey = StringUtils.replace(pushAppKey,"OPPO_","");
        pushAppSecret = ManifestUtils.getMetaData(ctx,"OPPO_PUSH_APP_SECRET");
        pushAppSecret = StringUtils.replace(pushAppSecret,"OPPO_","");
        // the secret itself is never written to the log
        LogUtils.e(TAG+ "init  pak>>"+pushAppKey+"pas>>"+(pushAppSecret == null ? null : "***"));
    }


    @Override
    public  boolean isSupportDevice(Context ctx) {

        if(Utils.isEmpty(ctx)){
            return false;
        }

        boolean isSupportPush = false;
        LogUtils.e(TAG+"OppoPushManager isSupportDevice init ");
        // isSupportPush keeps its false default if either SDK call throws, so a failure reads as
        // an unsupported device.
        try {
            a_2.a(ctx,false);
            isSupportPush = a_2.c();
            LogUtils.e(TAG+"OppoPushManager isSupportPush>>"+isSupportPush);
        } catch (Throwable throwable) {
            LogUtils.e(TAG+"isSupportDevice Throwable "+throwable);
        }
        return isSupportPush;
    }

    @Override
    public  void register(Context ctx) {
        LogUtils.e(TAG+"OppoPushManager register>>");
        if(Utils.isEmpty(ctx)){
            return;
        }
        // Both values come from init; if the check flags either one, nothing is registered and
        // onRegister never fires.
        if(Utils.trimToEmpty(pushAppKey) || Utils.trimToEmpty(pushAppSecret)) {
            return;
        }
        // The callback below captures the parameter ctx, which shadows this field, so setToken
        // gets the caller's context and not the application context from the next line.
        this.ctx = ctx;
        Context context = ctx.getApplicationContext();
        LogUtils.e(TAG+"OppoPushManager register  enter>>");
        try {
            // Any exception from this call is dropped without logging, so the caller learns of
            // success only through onRegister.
            a_2.a(context,pushAppKey, pushAppSecret,new a() {
                @Override
                public void onGetPushStatus(int code, int status) {

                }

                @Override
                public void onGetNotificationStatus(int code, int status) {

                }

                @Override
                public void onRegister(int code, String registerId) {
                    LogUtils.e(TAG+"OppoPushManager onRegister registerId>>"+registerId+" code>>"+code);
                    if(code == 0){
                        ThirdMsgManager.getInstance().setToken(ctx, 102,registerId);
                    }else {
                        // registration reported an error; fall back to the id the SDK already holds
                        String token = a_2.d();
                        // Stops without calling setToken when Utils.trimToEmptyNull flags the
                        // fallback value.
                        if (Utils.trimToEmptyNull(token)) {
                            return;
                        }
                        ThirdMsgManager.getInstance().setToken(ctx, 102, token);
                    }
                }

                @Override
                public void onUnRegister(int code) {

                }

                @Override
                public void onSetPushTime(int code, String s) {
                }
            });
        }catch (Exception e){

        }
    }

    @Override
    public  void unRegister(Context ctx) {
        try {
            // Throwables are swallowed without logging here and in turnOffPush, unlike turnOnPush.
            a_2.f();
        } catch (Throwable throwable) {

        }
    }

    @Override
    public  void turnOnPush(Context ctx) {
        try {
            LogUtils.e(TAG+"turnOnPush ");
            a_2.i();
        } catch (Throwable throwable) {
            LogUtils.e(TAG+"turnOnPush  throwable "+throwable);
        }
    }

    @Override
    public  void turnOffPush(Context ctx) {
        try {

            a_2.h();
        } catch (Throwable throwable) {

        }
    }

    @Override
    public String getToken(Context ctx){

        try {
            LogUtils.e(TAG+"getToken ");
            // Yields null when this call itself returns null or when it throws.
            return a_2.d();
        }catch (Throwable throwable){
            LogUtils.e(TAG+"getToken throwable "+throwable);
        }
        return null;
    }

    @Override
    public void setSilentTime(Context ctx, int startHour, int sliencetime) {
        // A zero length turns push on instead of setting a silent window.
        if(sliencetime == 0){
            turnOnPush(ctx);
        }else {
            // The end is clamped to 24 rather than wrapping past midnight: startHour 22 with
            // sliencetime 4 gives min(26, 24) = 24, so the window is 22:00 to 24:00 and the last
            // two hours are lost.
            int endHour = Math.min(sliencetime+startHour,24);
            // every day of the week
            ArrayList<Integer> weekList = new ArrayList<Integer>();
            for(int i=0;i<7;i++){
                weekList.add(i);
            }
            // Unlike the other SDK calls here, this one is not in try/catch, so anything it throws
            // reaches the caller.
            a_2.a(weekList, startHour,0,endHour,0);
        }
    }
}
