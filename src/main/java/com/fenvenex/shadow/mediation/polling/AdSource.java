/*
 * Holds one ad source of a plan. Its type triple is fixed when the object is built, and the
 * request details are set later, either through fill or by writing the public fields directly, as
 * PlanLoader does. getLimit asks SdkContext for the limit of this adsType, slotType and subType
 * triple, and create builds and fills a source in one call.
 */
package com.fenvenex.shadow.mediation.polling;

import com.fenvenex.shadow.base.SdkContext;

public class AdSource {

    public AdSource(int stype, int slot, int subtype) {
        // A zero adsType or slotType is rejected, but a zero subtype is allowed.
        if (stype == 0 || slot == 0) {
            throw new IllegalArgumentException("adsType or slotType cannot be 0.");
        }
        this.adsType = stype;
        this.slotType = slot;
        this.subType = subtype;
    }

    public void fill(String position, String appId, String tagId, int count, int weight, String extra) {
        this.position = position;
        this.appId = appId;
        this.tagId = tagId;
        this.count = count;
        this.weight = weight;
        this.extra = extra;
    }

    public int getLimit() {
        return SdkContext.getInstance().getAdLimit(adsType, slotType, subType);
    }

    public static AdSource create(String position, int stype, int slot, int adSubtype, String appId,
                                  String tagId, int numbers, int weight, String extra) {
        AdSource adSource = new AdSource(stype, slot, adSubtype);
        adSource.fill(position, appId, tagId, numbers, weight, extra);
        return adSource;
    }

    public String position;
    public String appId;
    public String tagId;
    public String extra;
    public int adsType;
    public int slotType;
    public int subType;
    public int weight;
    public int count;//请求个数。使用配置值
}
