/*
 * Builds the plan for a slot when the mediator asks. For adType 1, 2, 3 or 6 it returns a new
 * PlanBuilder with one source tagged TOUTIAO_SDK for the given slot. For any other type it returns
 * the shared PlanBuilder.EMPTY.
 */
package com.fenvenex.shadow.branch.config;

import com.fenvenex.shadow.branch.AdSlotConstants;
import com.fenvenex.shadow.mediation.api.ChannelResolver;
import com.fenvenex.shadow.mediation.polling.PlanBuilder;

public class SlotConfigFactory implements ChannelResolver {

    @Override
    public PlanBuilder getPlayer(String adSlot, int adType) {
        PlanBuilder planBuilder;

        if (1 == adType) {

            planBuilder = new PlanBuilder();

            // The adType is repeated as the third argument. Across the branches only the fourth
            // argument changes: 1, 3, 0 and 1 for types 1, 6, 2 and 3.
            planBuilder.addNewSource(adSlot, 2, 1,
                    1, "", "", 1, 5000, AdSlotConstants.TOUTIAO_SDK);

        } else if (6 == adType) {

            planBuilder = new PlanBuilder();

            planBuilder.addNewSource(adSlot, 2, 6,
                    3, "", "", 1, 5000, AdSlotConstants.TOUTIAO_SDK);

        } else if (2 == adType) {

            planBuilder = new PlanBuilder();

            planBuilder.addNewSource(adSlot, 2, 2,
                    0, "", "", 1, 5000, AdSlotConstants.TOUTIAO_SDK);

        } else if (3 == adType) {

            planBuilder = new PlanBuilder();

            planBuilder.addNewSource(adSlot, 2, 3,
                    1, "", "", 1, 5000, AdSlotConstants.TOUTIAO_SDK);

        } else {

            // Every unhandled type gets this same shared instance, not a new one.
            planBuilder = PlanBuilder.EMPTY;
        }

        return planBuilder;
    }
}
