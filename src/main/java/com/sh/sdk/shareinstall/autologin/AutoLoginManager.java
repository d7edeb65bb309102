/*
 * Single entry point for one-tap login. A lazily created, process-wide manager forwards each
 * public call to one AutoLoginService, which AvoidPwdLoginImpl.create() builds on first use. The
 * calls map one-to-one onto the service: setup goes to initSdk, pre-fetch to preGetNumber and
 * isAvailable, login to startLogin, status to queryStatus, and cleanup to cancelCountdown or
 * releaseAll. The manager holds no state of its own beyond that service reference, so behaviour
 * and ordering rules come from the service.
 */
package com.sh.sdk.shareinstall.autologin;

import android.app.Activity;
import android.content.Context;

import cn.com.chinatelecom.account.sdk.AuthViewConfig;

import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.autologin.bean.CmccAuthThemeConfigModel;
import com.sh.sdk.shareinstall.autologin.bean.UnicomAuthThemeConfigModel;
import com.sh.sdk.shareinstall.autologin.business.api.AutoLoginService;
import com.sh.sdk.shareinstall.autologin.business.AvoidPwdLoginImpl;
import com.sh.sdk.shareinstall.autologin.business.util.ValueUtil;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginInitListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginStatusCallBack;
import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;

/**
 * @Description: 程序登录管理入口类，所有接口都通过该类对外访问
 */
public class AutoLoginManager {


    /**
     * Built by the first getInstance call and then returned to every caller.
     */
    private static AutoLoginManager instance = null;

    /**
     * Stays null until the first public method runs, then holds the same service for all later
     * calls.
     */
    private AutoLoginService autoLoginImpl;

    private AutoLoginManager() {
    }

    /**
     * 懒加载获取登录实现
     *
     * @return service instance
     */
    private AutoLoginService getAutoLoginImpl() {
        // The service is created on demand rather than in the private constructor, so getInstance
        // alone never builds it.
        if (autoLoginImpl == null) {
            autoLoginImpl = AvoidPwdLoginImpl.create();
        }
        return autoLoginImpl;
    }

    public static AutoLoginManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the outer
            // check from each constructing a manager.
            synchronized (AutoLoginManager.class) { //保证了同步
                if (instance == null) {
                    instance = new AutoLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 释放吊起授权页时的资源
     */
    public void cancelPreAvoidPwdLogin() {
        getAutoLoginImpl().cancelCountdown();
    }

    /**
     * 关闭自定义授权页面
     */
    public void closeOperatorActivity() {
        getAutoLoginImpl().releaseAll();
    }

    /**
     * 程序一键登录方法
     *
     * @param avoidPwdLoginListener 取号后的token内容
     */
    public void doAvoidPwdLogin(Activity activity, AvoidPwdLoginListener avoidPwdLoginListener) {
        getAutoLoginImpl().startLogin(activity, avoidPwdLoginListener);
    }

    /**
     * 获取登录的状态
     *
     * @param avoidPwdLoginStatusCallBack 回掉逻辑
     */
    public void getAvoidPwdLoginStatus(AvoidPwdLoginStatusCallBack avoidPwdLoginStatusCallBack) {
        getAutoLoginImpl().queryStatus(avoidPwdLoginStatusCallBack);
    }


    /**
     * 初始化Sdk各种信息,如：秘钥,配置信息（针对需要切换主题的情况使用）
     *
     * @param context              当前环境参数
     * @param cmccAuthThemeModel   移动主题配置
     * @param ctAuthViewConfig     电信主题配置
     * @param unicomAuthThemeModel 联通主题配置
     */
    public void initAvoidPwd(Context context, CmccAuthThemeConfigModel cmccAuthThemeModel, AuthViewConfig ctAuthViewConfig,
                             UnicomAuthThemeConfigModel unicomAuthThemeModel, AvoidPwdLoginInitListener initListener) {
        // Starts as the caller's own argument, so the unchanged value reaches initSdk when
        // ValueUtil.isNull rejects it.
        Context bContext = context;
        if (!ValueUtil.isNull(context)) {
            // initSdk is handed the application context rather than an Activity or other
            // short-lived context passed in here.
            bContext = context.getApplicationContext();
        }
        getAutoLoginImpl().initSdk(bContext, cmccAuthThemeModel, ctAuthViewConfig, unicomAuthThemeModel, initListener);
    }

    /**
     * 初始化Sdk（不切换主题）：运营商参数由服务端下发，appId、appSecret 不再使用；appKey 补上 SDK 未配置的 app key
     */
    public void initAvoidPwd(Context context, String appId, String appKey, String appSecret, AvoidPwdLoginInitListener initListener) {
        // The key goes to ShareInstall before delegating, so it is already set when initSdk runs.
        ShareInstall.getInstance().setAppKeyIfEmpty(appKey);
        // The casts select the themed overload, because a bare null would match both overloads and
        // fail to compile. All three theme models go through as null.
        initAvoidPwd(context, (CmccAuthThemeConfigModel) null, (AuthViewConfig) null, (UnicomAuthThemeConfigModel) null, initListener);
    }

    /**
     * 判断时候预取号成功
     *
     * @return 预取号状态
     */
    public boolean isPreGetNumberSuccess() {
        return getAutoLoginImpl().isAvailable();
    }

    /**
     * 预获取登录参数
     *
     * @param preGetNumberListener 预取号的回调逻辑
     */
    public void preAvoidPwdLogin(PreGetNumberListener preGetNumberListener) {
        getAutoLoginImpl().preGetNumber(preGetNumberListener);
    }

}
