/*
 * init always reports a failure through the listener and never touches the AdLoader. With a null
 * listener the call does nothing at all.
 */
package com.fenvenex.shadow.branch.source.csj;

import com.fenvenex.shadow.branch.setup.AdLoadListener;
import com.fenvenex.shadow.mediation.loader.AdLoader;

/**
 * Sets up the toutiao (CSJ) platform. Its SDK is not part of this build, so no loader is
 * registered: its sources in an ad plan end as "empty source".
 */
public class CsjSdkInitializer {
    /**
     * The platform name passed in the failure report.
     */
    public static final String PLATFORM = "toutiaosdk";

    public static void init(AdLoader adLoader, AdLoadListener listener) {
        if (listener != null) {
            listener.onInitFailed(PLATFORM, "sdk not available");
        }
    }
}
