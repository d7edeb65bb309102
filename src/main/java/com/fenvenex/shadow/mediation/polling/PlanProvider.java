/*
 * Supplies a plan for a position and slot type, given the last plan used.
 */
package com.fenvenex.shadow.mediation.polling;

public interface PlanProvider {

    AdPlan provide(String position, int slotType, AdPlan last);

}
