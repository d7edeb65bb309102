/*
 * Implements AutoLoginService as a thin layer over a lazily built AvoidPwdLoginController. The
 * private constructor registers network implementation "2" with NetManager; if that succeeds, it
 * passes the implementation to HttpRegistry, whose readiness initSdk checks first. initSdk,
 * startLogin and preGetNumber do not call the controller here. Each registers a
 * CloudConfigRegister listener carrying a callback object built from its arguments. queryStatus,
 * cancelCountdown, releaseAll and isAvailable go straight to the controller.
 */
package com.sh.sdk.shareinstall.autologin.business;

import android.app.Activity;
import android.content.Context;

import cn.com.chinatelecom.account.sdk.AuthViewConfig;

import com.sh.sdk.shareinstall.autologin.bean.CmccAuthThemeConfigModel;
import com.sh.sdk.shareinstall.autologin.bean.UnicomAuthThemeConfigModel;
import com.sh.sdk.shareinstall.autologin.business.api.AutoLoginService;
import com.sh.sdk.shareinstall.autologin.business.util.ValueUtil;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginInitListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginStatusCallBack;
import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;
import com.sh.sdk.shareinstall.support.CloudConfigRegister;
import com.sh.sdk.shareinstall.support.net.NetManager;
import com.sh.sdk.shareinstall.support.net.api.ISupportHttp;

/**
 * Description：免密登录相关
 */
public class AvoidPwdLoginImpl implements AutoLoginService {


    //本类外部使用
    public static AutoLoginService create() {
        // Each call returns a new instance with its own controller and runs the network
        // registration in the constructor again.
        return new AvoidPwdLoginImpl();
    }

    private AvoidPwdLoginController controller;

    private AvoidPwdLoginImpl() {
        NetManager netManager = NetManager.getInstance();

        // The implementation reaches HttpRegistry only when registerNet reports success.
        if (netManager.registerNet("2")) {
            HttpRegistry.getInstance().registerHttp((ISupportHttp) netManager.getNetImpl("2"));
        }
    }

    /* 注册动态配置 */
    private void registerCloudConfig(final CloudConfigCallback callback) {
        // onError and onSuccess unregister the listener before forwarding, while
        // onGetConfigSuccess forwards to onConfigLoaded and leaves it registered.
        CloudConfigRegister.getInstance().registerCloudConfigListener(new CloudConfigRegister.OnCloudConfigListener() {

            private void unregister(CloudConfigRegister.OnCloudConfigListener listener) {
                if (ValueUtil.isNull(listener)) {
                    return;
                }

                CloudConfigRegister.getInstance().unRegisterCloudConfigListener(listener);
            }

            @Override
            public void onGetConfigSuccess() {
                if (!ValueUtil.isNull(callback)) {
                    callback.onConfigLoaded();
                }
            }

            @Override
            public void onError() {
                unregister(this);

                if (!ValueUtil.isNull(callback)) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess() {
                unregister(this);

                if (!ValueUtil.isNull(callback)) {
                    callback.onSuccess2();
                }
            }
        });
    }

    /**
     * Every event does nothing by default, so an override needs to cover only the events it uses.
     */
    class CloudConfigCallback {

        public void onConfigLoaded() {
        }

        public void onSuccess2() {
        }

        public void onFailure() {
        }
    }

    /* 拿到相关配置*/
    final AvoidPwdLoginController getController() {
        // If nothing has built it yet, a call such as queryStatus gets a fresh controller and
        // reports false, false and "-1". Each new controller also registers with NotifyCenter in
        // its constructor.
        if (controller == null) {
            controller = new AvoidPwdLoginController();
        }
        return controller;
    }

    @Override
    public void startLogin(Activity activity, AvoidPwdLoginListener listener) {
        registerCloudConfig(new StartLoginCallback(this, activity, listener));
    }

    @Override
    public void initSdk(Context context, CmccAuthThemeConfigModel cmccAuthTheme, AuthViewConfig configTele, UnicomAuthThemeConfigModel unicomAuthTheme, AvoidPwdLoginInitListener listener) {
        // Fails synchronously, without touching cloud config, when there is no context or
        // HttpRegistry is not ready.
        if (context == null || !HttpRegistry.getInstance().isReady()) {
            if (listener != null) {
                listener.onInitError("初始化失败");
            }
            return;
        }


        //需要先确定动态配置加载完成
        registerCloudConfig(new InitCallback(this, context, cmccAuthTheme, configTele, unicomAuthTheme, listener));
    }

    @Override
    public void queryStatus(AvoidPwdLoginStatusCallBack listener) {
        getController().queryStatus(listener);
    }

    @Override
    public void preGetNumber(PreGetNumberListener listener) {
        //需要先确定动态配置加载完成
        registerCloudConfig(new PreGetNumberCallback(this, listener));
    }

    @Override
    public void cancelCountdown() {
        getController().countdownCancel();
    }

    @Override
    public void releaseAll() {
        getController().release();
    }

    @Override
    public boolean isAvailable() {
        return getController().isAvailable();
    }

}
