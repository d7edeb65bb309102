/*
 * Process-wide slot for the ParamProvider that PushClient reads; while it is null, report returns
 * false without sending.
 */
package com.my.sdk.stpush.business.launch.report.provider;

/**
 * Holds the report client's parameter provider.
 */
public class ParamProviderHolder {

    private static final ParamProviderHolder instance = new ParamProviderHolder();
    private ParamProvider provider;

    public static ParamProviderHolder getInstance() {
        return instance;
    }

    public void setProvider(ParamProvider provider) {
        this.provider = provider;
    }

    public ParamProvider getProvider() {
        return provider;
    }
}
