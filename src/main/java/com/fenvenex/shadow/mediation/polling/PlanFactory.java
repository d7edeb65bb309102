/*
 * Gets a plan by passing the position, slot type and previous plan to the PlanProvider that
 * MediationManager returns from getSessionTracker.
 */
package com.fenvenex.shadow.mediation.polling;

import com.fenvenex.shadow.mediation.splash.MediationManager;

public class PlanFactory {

    public static AdPlan create(String p, int t, AdPlan last) {
        PlanProvider provider = MediationManager.getInstance().getSessionTracker();
        return provider.provide(p, t, last);
    }

}
