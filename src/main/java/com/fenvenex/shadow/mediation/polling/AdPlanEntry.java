/*
 * Copies the fields of one plan source that a splash load needs into a flat object with public,
 * mutable fields.
 */
package com.fenvenex.shadow.mediation.polling;

import com.fenvenex.shadow.mediation.splash.MediationManager;

/**
 * One source of a plan as a splash load sees it.
 */
public class AdPlanEntry {
    public String platform;
    public int sourceType;
    public String appId;
    public String positionId;
    public int groupId;
    public int groupIndex;
    public int level;

    /**
     * Field names shift in the copy: tagId becomes positionId, subType becomes groupIndex and
     * weight becomes level. The platform is the source's extra when present; otherwise it is the
     * channel name that MediationManager's cache gives for the source's position, ads type, slot
     * type and sub type.
     */
    public AdPlanEntry(AdSource source) {
        this.sourceType = source.adsType;
        this.appId = source.appId;
        this.positionId = source.tagId;
        this.groupIndex = source.subType;
        this.level = source.weight;
        this.platform = source.extra != null ? source.extra
                : MediationManager.getInstance().getCache().getChannelName(source.position, source.adsType,
                source.slotType, source.subType);
    }
}
