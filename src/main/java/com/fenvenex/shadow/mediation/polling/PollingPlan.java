/*
 * A WeightedAdPlan with nothing added; it is the type PlanLoader builds from polling JSON.
 */
package com.fenvenex.shadow.mediation.polling;

public class PollingPlan extends WeightedAdPlan {
}
