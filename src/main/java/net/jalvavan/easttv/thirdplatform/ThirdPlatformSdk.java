/*
 * Sets up the module in one call. It copies the caller's settings into the shared ShareConfig and
 * installs the network implementation that downloads use. It also records that setup happened.
 */
package net.jalvavan.easttv.thirdplatform;

import net.jalvavan.easttv.thirdplatform.http.HttpManager;
import net.jalvavan.easttv.thirdplatform.network.http.HttpRequestProxy;

/**
 * SDK 初始化：配置与网络实现
 */
public class ThirdPlatformSdk {

    private static boolean initialized = false;

    public static void init(ShareConfig config, HttpRequestProxy requestProxy) {
        // A null config keeps the current settings. Passing the singleton itself skips the copy,
        // since its fields are already in place.
        if (config != null && config != ShareConfig.getInstance()) {
            ShareConfig.getInstance().setQqAppId(config.getQqAppId())
                    .setWxAppId(config.getWxAppId())
                    .setWxAppSecret(config.getWxAppSecret())
                    .setDebug(config.isDebug());
        }
        // The proxy is stored even when null; image loading then skips downloads, and ImageSaver
        // reports an error.
        HttpManager.getInstance().setRequestProxy(requestProxy);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
