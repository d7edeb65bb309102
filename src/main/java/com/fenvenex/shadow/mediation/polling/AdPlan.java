package com.fenvenex.shadow.mediation.polling;

import java.util.List;

/**
 * Ad plan for one position, holding its switch, sources, priority and version stamp.
 */
public interface AdPlan {

    boolean isEnabled();//当前广告位是否启用

    List<AdSource> getAdSources();//根据设置的权重随机排序

    long getUpdateStamp();

    int getPriority();

    /**
     * The sources in the same order, as entries of a splash load.
     */
    default List<AdPlanEntry> getSources() {
        List<AdPlanEntry> entries = new java.util.ArrayList<>();
        for (AdSource source : getAdSources()) {
            entries.add(new AdPlanEntry(source));
        }
        return entries;
    }
}
