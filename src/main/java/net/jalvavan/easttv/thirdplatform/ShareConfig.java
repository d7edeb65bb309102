/*
 * Lazily created process-wide singleton for share platform ids and a debug switch; setters return
 * the instance so calls can be chained.
 */
package net.jalvavan.easttv.thirdplatform;

/**
 * 第三方平台配置：QQ、微信的 app id 等
 */
public class ShareConfig {

    private static ShareConfig instance;

    private String qqAppId;
    private String wxAppId;
    private String wxAppSecret;
    private boolean debug;
    /**
     * Has no setter, so every caller sees this default.
     */
    private String chooserTitle = "分享到";

    /**
     * Synchronized creation means the first caller on any thread builds the only instance; fields
     * stay null or false until set.
     */
    public static synchronized ShareConfig getInstance() {
        if (instance == null) {
            instance = new ShareConfig();
        }
        return instance;
    }

    public ShareConfig setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
        return this;
    }

    public ShareConfig setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
        return this;
    }

    public ShareConfig setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
        return this;
    }

    public ShareConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getChooserTitle() {
        return chooserTitle;
    }
}
