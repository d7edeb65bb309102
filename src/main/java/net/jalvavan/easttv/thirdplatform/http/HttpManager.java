/*
 * Holds the one network implementation that image loading and saving read through
 * getInstance().getRequestProxy().
 */
package net.jalvavan.easttv.thirdplatform.http;

import net.jalvavan.easttv.thirdplatform.network.http.HttpRequestProxy;

/**
 * SDK 使用的网络实现，由 ThirdPlatformSdk.init 设置
 */
public class HttpManager {

    private static HttpManager instance;
    /**
     * Null until ThirdPlatformSdk.init sets it; readers check for null themselves.
     */
    private HttpRequestProxy requestProxy;

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void setRequestProxy(HttpRequestProxy requestProxy) {
        this.requestProxy = requestProxy;
    }

    public HttpRequestProxy getRequestProxy() {
        return requestProxy;
    }
}
