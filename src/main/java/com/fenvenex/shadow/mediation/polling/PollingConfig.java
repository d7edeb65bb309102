/*
 * Stores the fetched adv_position object together with a timestamp, and saves both through
 * SdkContext so that the last config survives a restart. The timestamp serves as a version:
 * DefaultPlanProvider compares it with each plan's stamp to decide whether to rebuild.
 */
package com.fenvenex.shadow.mediation.polling;

import android.content.Context;

import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.api.JsonConvertible;

import org.json.JSONObject;

/**
 * 推广计划的配置。相当于一个缓存。
 * 由PollingScheduler将轮询的推广计划json放进来，然后PlanLoader取出并构建推广计划。
 */
public class PollingConfig implements JsonConvertible {

    private static PollingConfig instance;
    private JSONObject config;
    private long updateTime;

    public static PollingConfig getInstance() {
        if (instance == null) {
            synchronized (PollingConfig.class) {
                if (instance == null) {
                    instance = new PollingConfig();
                }
            }
        }
        return instance;
    }

    private PollingConfig() {
        try {
            Context context = SdkContext.getInstance().getContext();
            // When nothing is stored, the defaults are a stamp of 1 and an empty object. If a read
            // fails, config stays null, so toJson returns null and PlanLoader gives up.
            updateTime = SdkContext.getInstance().getLong(context, "key_adv_polling_update_time", 1L);
            String json = SdkContext.getInstance().getString(context, "KEY_ADV_POLLING_JSON", "{}");
            config = new JSONObject(json);
        } catch (Exception e) { }
    }

    @Override
    public long getTimestamp() {
        return updateTime;
    }

    @Override
    public void fromJson(JSONObject object) {
        try {
            config = object;
            // Each store moves the stamp to the current time, so every plan built earlier no
            // longer matches and is rebuilt on its next request. With a null object, the config is
            // cleared and the new stamp is saved before saving the JSON throws.
            updateTime = System.currentTimeMillis();
            Context context = SdkContext.getInstance().getContext();
            SdkContext.getInstance().putLong(context, "key_adv_polling_update_time", updateTime);
            SdkContext.getInstance().putString(context, "KEY_ADV_POLLING_JSON", object.toString());
        } catch (Exception e) { }
    }

    @Override
    public JSONObject toJson() {
        return config;
    }
}
