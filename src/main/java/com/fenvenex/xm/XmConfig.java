/*
 * Holds the app id, which stays empty until a subclass sets the protected field.
 */
package com.fenvenex.xm;

/**
 * Settings of the XM ad SDK.
 */
public class XmConfig {
    protected String appId = "";

    public String getAppId() {
        return appId;
    }
}
