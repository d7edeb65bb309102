/*
 * Chooses the plan for a position and slot type. The current plan is reused while its update stamp
 * equals PollingConfig's timestamp; otherwise PlanLoader rebuilds a plan from the cached polling
 * JSON.
 */
package com.fenvenex.shadow.mediation.polling;

import com.fenvenex.shadow.mediation.api.ChannelResolver;
import com.fenvenex.shadow.mediation.splash.MediationManager;

public class DefaultPlanProvider implements PlanProvider {

    @Override
    public AdPlan provide(String p, int t, AdPlan currentPlan) {
        AdPlan plan;
        if (currentPlan != null) {
            long currentStamp = PollingConfig.getInstance().getTimestamp();
            long oldStamp = currentPlan.getUpdateStamp();
            if (currentStamp == oldStamp) {
                plan = currentPlan;
            } else {
                plan = PlanLoader.loadPlan(p, t);
            }
        } else {
            plan = PlanLoader.loadPlan(p, t);
        }

        // When loading yields nothing, the ChannelResolver's player is used instead, or a disabled
        // EmptyPlan when no resolver is set.
        if (plan == null) {
            ChannelResolver config = MediationManager.getInstance().getConfig();
            if (config == null) {
                //返回一个无效配置
                plan = new EmptyPlan();
            } else {
                plan = config.getPlayer(p, t);
            }
        }
        return plan;
    }

}
