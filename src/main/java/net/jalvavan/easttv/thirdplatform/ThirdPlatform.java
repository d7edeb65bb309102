/*
 * Exposes ThirdPlatformManager's static login and share calls under another class name.
 */
package net.jalvavan.easttv.thirdplatform;

/**
 * ThirdPlatformManager 的旧名，登录、分享同它
 */
public class ThirdPlatform extends ThirdPlatformManager {

    private ThirdPlatform() {
    }
}
