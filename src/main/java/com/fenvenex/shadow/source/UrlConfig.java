/*
 * Singleton whose getSourceUrl asks SdkContext on every call, so it always returns SdkContext's
 * current value rather than a stored copy.
 */
package com.fenvenex.shadow.source;

import com.fenvenex.shadow.base.SdkContext;

/**
 * The endpoint SourceManager asks for the source qid/plat pair.
 */
public class UrlConfig {
    private static final UrlConfig INSTANCE = new UrlConfig();

    public static UrlConfig getInstance() {
        return INSTANCE;
    }

    public String getSourceUrl() {
        return SdkContext.getInstance().getSourceUrl();
    }
}
