/*
 * A weighted plan that is filled source by source: addNewSource builds an AdSource through
 * AdSource.create and appends it. EMPTY is a shared, disabled EmptyPlan.
 */
package com.fenvenex.shadow.mediation.polling;

public class PlanBuilder extends WeightedAdPlan {

    public static final PlanBuilder EMPTY = new EmptyPlan();

    public void addNewSource(String position, int stype, int slot, int adSubtypeReal, String appId, String tagId,
                             int numbers, int weight, String extra) {
        AdSource source = AdSource.create(position, stype, slot, adSubtypeReal, appId, tagId, numbers, weight, extra);
        addSource(source);
    }

}
