/*
 * Decides whether an app-open ad may be shown and keeps the daily counters behind that decision,
 * all stored through CacheHelper. shouldShowOpenAd both reads and writes: each call that gets past
 * the review check counts as one app open, so it should run once per launch or return to the
 * foreground, and recordOpenAdShown then records a shown ad. Counters reset on the first open of a
 * new day. The limits come from a JSON string stored under openAdConfigKey.
 */
package com.fenvenex.shadow.branch.splash;

import com.gx.easttv.core.common.utils.parse.UpdateTypeParser;
import com.renrefen.megatron.common.bean.CloudControlConfig;
import com.renrefen.megatron.global.CloudControlManager;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.DateUtils;

import org.json.JSONObject;

public class AppOpenAdHelper {

    private static final String firstOpenKey = "sp_key_first_open";
    private static final String openCountKey = "sp_key_app_open_count";
    private static final String lastOpenTimeKey = "sp_key_app_last_open_time";
    private static final String lastOpenAdShowTimeKey = "sp_key_app_last_open_ad_show_time";
    private static final String openAdShowCountKey = "sp_key_app_open_ad_show_count";

    /**
     * Public so other code can store the JSON config read here, with keys fewTimes, interval in
     * minutes and limit, each read as a string.
     */
    public static final String openAdConfigKey = "sp_key_app_open_ad_config";

    public static boolean shouldShowOpenAd() {
        CloudControlConfig config = CloudControlManager.getConfig();
        // Returns before any counter is touched, so opens during review are not counted.
        if (!CommonUtils.isNull(config) && config.isExamine()) return false;

        long lastOpenTime = CacheHelper.getLong(lastOpenTimeKey, 0L);
        long openCount = CacheHelper.getLong(openCountKey, 0L);
        // A stored time of 0 is not today, so the very first call also takes the reset branch and
        // sets the open count to 1.
        if (!DateUtils.isToday(lastOpenTime)) {
            CacheHelper.putLong(openCountKey, 1L);
            CacheHelper.putLong(lastOpenAdShowTimeKey, 0L);
            CacheHelper.putLong(openAdShowCountKey, 0L);
        } else {
            CacheHelper.putLong(openCountKey, openCount + 1);
        }

        CacheHelper.putLong(lastOpenTimeKey, System.currentTimeMillis());

        //判断是否首次启动
        if (CacheHelper.getBoolean(firstOpenKey, true)) {
            CacheHelper.putBoolean(firstOpenKey, false);
            return false;
        }

        String configString = CacheHelper.getString(openAdConfigKey, "");
        if (CommonUtils.isNullOrEmptyString(configString)) return false;

        // If parsing throws, any value not yet read stays 0, and a limit of 0 makes the last check
        // below reject every request.
        long fewTimes = 0, intervals = 0, limit = 0;
        try {
            JSONObject jsonObject = new JSONObject(configString);
            fewTimes = UpdateTypeParser.parseLong(jsonObject.optString("fewTimes"));
            // Example: an interval of "30" becomes 30 * 60 * 1000 = 1800000 ms.
            intervals = UpdateTypeParser.parseLong(jsonObject.optString("interval")) * 60 * 1000;
            limit = UpdateTypeParser.parseLong(jsonObject.optString("limit"));
        } catch (Exception ignored) {

        }

        // Re-read after the update above, so this already includes the current open.
        long openCount2 = CacheHelper.getLong(openCountKey, 0L);
        long lastOpenAdShowTime = CacheHelper.getLong(lastOpenAdShowTimeKey, 0L);
        long openAdShowCount = CacheHelper.getLong(openAdShowCountKey, 0L);

        // Example: with fewTimes 3, interval 30 and limit 2, the first two opens of a day are
        // rejected; the third passes if 30 minutes have passed since the last shown ad and fewer
        // than 2 were shown today.
        if (openCount2 < fewTimes) return false;

        if (System.currentTimeMillis() - lastOpenAdShowTime < intervals) return false;

        if (openAdShowCount >= limit) return false;

        return true;
    }

    /**
     * Must follow a positive shouldShowOpenAd so that its interval and limit checks on later calls
     * see this show.
     */
    public static void recordOpenAdShown() {
        CacheHelper.putLong(lastOpenAdShowTimeKey, System.currentTimeMillis());
        long openAdShowCount = CacheHelper.getLong(openAdShowCountKey, 0L);
        CacheHelper.putLong(openAdShowCountKey, openAdShowCount + 1);
    }
}
