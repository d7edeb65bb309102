/*
 * Singleton SDK configuration that reports the version name and sets a date-stamped app qid. The
 * date is added only the first time a context is available. init hands the application context to
 * BaseConfig and sets the base qid. resolveAppQid saves the qid it first builds and returns that
 * saved value on later calls.
 */
package com.my.sdk.stpush.global;

import android.content.Context;

import com.my.sdk.core_framework.config.BaseConfig;
import com.my.sdk.core_framework.util.text.StringUtils;
import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.stpush.common.util.DateFormatter;
import com.my.sdk.stpush.common.util.KeyValueStore;

public class StPushConfig2 extends BaseConfig {

    public static final int LOG_LEVEL = 8;
    public static final String VERSION_NAME = "1.0.7";
    public static boolean debugEnabled = false;
    private static StPushConfig2 instance;

    private StPushConfig2() {
    }

    public static StPushConfig2 getInstance() {
        if (instance == null) {
            synchronized (StPushConfig2.class) {
                if (instance == null) {
                    instance = new StPushConfig2();
                }
            }
        }
        return instance;
    }

    @Override
    public BaseConfig init(Context context) {
        super.init(context.getApplicationContext());
        setAppQid("gf");
        return this;
    }

    @Override
    public String getSdkVersion() {
        return VERSION_NAME;
    }

    public void release() {
    }

    // Keeps the first generated qid; a new one is the origin qid plus the install date
    @Override
    protected String resolveAppQid(String sdkAppQid) {
        Context context = getContext();
        if (ObjectUtils.isEmpty(context)) {
            // Without a context, the input is returned unchanged and nothing is stored.
            return sdkAppQid;
        }
        // The origin qid is overwritten on every call, even when an already saved qid is returned.
        KeyValueStore.putString(context, "com_my_sdk_stpush_app_qid_origin", sdkAppQid);
        String savedQid = KeyValueStore.getString(context, "com_my_sdk_stpush_sdk_app_qid");
        if (!StringUtils.isEmpty(savedQid)) {
            return savedQid;
        }
        // The install time is written only when no qid was saved, so it records when the qid was
        // first built. For example, an input of gf becomes gf followed by the six yyMMdd digits of
        // the current day.
        long installTime = System.currentTimeMillis();
        KeyValueStore.putString(context, "com_my_sdk_stpush_install_time", installTime + "");
        String date = DateFormatter.formatTime(installTime, "yyMMdd");
        String newQid = sdkAppQid + date;
        KeyValueStore.putString(context, "com_my_sdk_stpush_sdk_app_qid", newQid);
        return newQid;
    }

    /**
     * Sets the public static flag read through StPushConfig2.debugEnabled.
     */
    public static void setDebugEnabled(boolean enabled){
        debugEnabled = enabled;
    }
}
