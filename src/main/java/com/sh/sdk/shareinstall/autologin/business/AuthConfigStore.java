/*
 * Holds process-wide login state in one lazily created instance: a token, the theme configs for
 * two carrier SDKs and a result callback. Callers reach it through getInstance and read or write
 * the fields with plain setters and getters. No value is checked or copied on the way in or out.
 */
package com.sh.sdk.shareinstall.autologin.business;

import com.sh.sdk.shareinstall.autologin.bean.CmccAuthThemeConfigModel;
import com.sh.sdk.shareinstall.autologin.bean.UnicomAuthThemeConfigModel;
import com.sh.sdk.shareinstall.autologin.business.callback.AuthResultCallback;

public class AuthConfigStore {
    /**
     * Starts as an empty string, so getToken returns "" rather than null until setToken is called.
     */
    private String token = "";
    private CmccAuthThemeConfigModel cmccThemeConfig;
    private UnicomAuthThemeConfigModel unicomThemeConfig;
    private AuthResultCallback callback;
    public void setCmccThemeConfig(CmccAuthThemeConfigModel cmccThemeConfig) {
        this.cmccThemeConfig = cmccThemeConfig;
    }

    public void setUnicomThemeConfig(UnicomAuthThemeConfigModel unicomThemeConfig) {
        this.unicomThemeConfig = unicomThemeConfig;
    }

    public void setCallback(AuthResultCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public AuthResultCallback getCallback() {
        return callback;
    }

    public String getToken() {
        return token;
    }

    public UnicomAuthThemeConfigModel getUnicomThemeConfig() {
        return unicomThemeConfig;
    }

    private static AuthConfigStore instance;
    /**
     * The first call creates the instance. The second null check inside the lock stops a thread
     * that waited on the lock from building another instance after the first thread has made one.
     */
    public static AuthConfigStore getInstance(){
        if(instance == null){
            synchronized (AuthConfigStore.class){
                if(instance == null){
                    instance = new AuthConfigStore();
                }
            }
        }
        return instance;
    }

}
