/*
 * Singleton that holds the push log switch and the channel, accid, muid and tourist fields. These
 * fields are final empty strings, so their getters always return "".
 */
package com.my.sdk.stpush;

import com.my.sdk.core_framework.CoreFramework;
import com.my.sdk.stpush.global.StPushConfig2;

/**
 * The app's settings of the push SDK: its log switch and the user fields the reports carry (the
 * app sets none of them, so they stay empty).
 */
public class StPushConfig {

    private static final StPushConfig instance = new StPushConfig();

    private final String channel = "";
    private final String accid = "";
    private final String muid = "";
    private final String tourist = "";

    public static StPushConfig getInstance() {
        return instance;
    }

    /** Turns the SDK's logs on or off. */
    public StPushConfig enablePushLog(boolean enabled) {
        // Both flags are set together: StPushConfig2's flag and CoreFramework.debug, which gates
        // every LogUtils line.
        StPushConfig2.setDebugEnabled(enabled);
        CoreFramework.debug = enabled;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    public String getAccid() {
        return accid;
    }

    public String getMuid() {
        return muid;
    }

    public String getTourist() {
        return tourist;
    }
}
