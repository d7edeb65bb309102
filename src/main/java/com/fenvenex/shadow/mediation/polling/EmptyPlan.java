/*
 * Reports itself disabled with a stamp and priority of 0, and since it adds no sources its source
 * list is empty.
 */
package com.fenvenex.shadow.mediation.polling;

/**
 * 空推广计划，该计划总是未启用的，结果广告源为空。
 * 用于如果推广系统不可用时临时的替代用计划实例。
 */
public class EmptyPlan extends PlanBuilder {

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public long getUpdateStamp() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }
}
