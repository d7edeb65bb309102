/*
 * Builds a PollingPlan for a position from the cached PollingConfig JSON. The AdConfigProvider
 * maps the position to a slot key that names the plan object, and each entry of its plan array
 * becomes an AdSource. The plan carries the config timestamp, so DefaultPlanProvider can later
 * tell whether it is stale. A missing provider, key, config or plan object, or any exception while
 * parsing, gives null.
 */
package com.fenvenex.shadow.mediation.polling;

import android.text.TextUtils;

import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.api.AdConfigProvider;
import com.fenvenex.shadow.mediation.api.JsonConvertible;
import com.fenvenex.shadow.mediation.splash.MediationManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanLoader {

    public static AdPlan loadPlan(String p, int t) {
        try {
            AdConfigProvider adConfigProvider = MediationManager.getInstance().getReporter();
            if (adConfigProvider == null) {
                return null;
            }
            String advPosId = adConfigProvider.getSlotKey(p);
            if (TextUtils.isEmpty(advPosId)) {
                return null;
            }
            JsonConvertible config = PollingConfig.getInstance();
            JSONObject json = config.toJson();
            if (json == null) {
                return null;
            }
            JSONObject planJson = json.optJSONObject(advPosId);
            if (planJson == null) {
                return null;
            }
            PollingPlan plan = new PollingPlan();
            plan.setUpdateStamp(config.getTimestamp());
            plan.setPosition(p);
            // A missing onoff flag counts as false, so the plan is disabled.
            plan.setEnabled(planJson.optBoolean("onoff"));
            plan.setPriority(SdkContext.getInstance().parseInterval(planJson.optString("interval")));

            //plan
            JSONArray planArray = planJson.optJSONArray("plan");
            // A missing plan array throws here, and the catch below turns this into a null result.
            final int len = planArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject item = planArray.getJSONObject(i);
                String adtype = item.optString("adtype");
                // Entries whose adtype the provider maps to -1 are skipped. The rest keep their
                // array order in the stored list, although getAdSources reorders them by weight.
                int adsType = adConfigProvider.getAdsType(p, adtype);
                if (adsType != -1) {
                    // The slot type comes from the caller, not from the JSON entry.
                    int slotType = t;
                    int subType = resolveAdType(slotType, adtype);
                    AdSource source = new AdSource(adsType, slotType, subType);
                    source.appId = item.optString("appid");
                    source.tagId = item.optString("tagid");
                    // A missing or non-numeric numbers or weights value throws, which drops the
                    // whole plan rather than just this entry.
                    source.count = Integer.valueOf(item.optString("numbers"));
                    source.weight = Integer.valueOf(item.optString("weights"));
                    // extra holds the channel name that the cache gives for this position and type
                    // triple.
                    source.extra = MediationManager.getInstance().getCache().getChannelName(p, adsType, slotType, subType);
                    plan.addSource(source);
                }
            }
            return plan;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Maps the slot type and adtype to a subtype. Slot 3 gives 0; slot 2 gives 1 for "o" and
     * otherwise 0; slot 1 gives 2 for "o" and otherwise 1; slot 6 gives 3 whatever the adtype;
     * slot 5 gives 1 for "K"; everything else gives 0. For example, slot 1 with adtype "o" yields
     * 2.
     */
    private static int resolveAdType(int slotType, String adType) {
        if (3 == slotType) {
            return 0;
        }

        if (2 == slotType) {
            if ("o".equals(adType)) {
                return 1;
            }
            return 0;
        }

        if (1 == slotType) {
            if ("o".equals(adType)) {
                return 2;
            }
            return 1;
        }

        if (6 == slotType) {
            if ("K".equals(adType)) {

            }
            return 3;
        }

        if (5 == slotType && "K".equals(adType)) {
            return 1;
        }
        return 0;
    }

}
