/*
 * Builds an AdInfoBase for a draw ad by reading private fields of the SDK object through
 * reflection. extractAdInfo reads a field named a from the draw ad, then reads adInfoList and
 * llsid from the object that field holds. Each Field is cached in a static slot, so later calls
 * skip the lookup; findField locates each one by walking the class chain. Only the first entry of
 * the info list fills the title, the URLs and the app details.
 */
package com.fenvenex.shadow.branch.source.ks;

import android.text.TextUtils;

import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.export.i.KsDrawAd;
import com.fenvenex.shadow.mediation.api.AdInfoBase;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 通过反射读取快手 Draw 广告的内部数据
 */
public class KsAdInfoExtractor {
    /**
     * These slots are shared by every call and set on the first successful lookup, so later calls
     * reuse the Field found on the first draw ad's runtime class.
     */
    public static Field adField;
    public static Field adInfoListField;
    public static Field llsidField;

    public static AdInfoBase extractAdInfo(KsDrawAd drawAd) {
        KsDrawAdInfo base = new KsDrawAdInfo();
        base.setType(2);
        try {
            // If findField returns null, setAccessible throws, the exception is swallowed below,
            // and the slot stays null, so the next call tries the lookup again.
            if (adField == null) {
                adField = findField(drawAd, "a");
                adField.setAccessible(true);
            }
            Object ksAd = adField.get(drawAd);
            if (adInfoListField == null) {
                adInfoListField = findField(ksAd, "adInfoList");
                adInfoListField.setAccessible(true);
            }
            if (llsidField == null) {
                llsidField = findField(ksAd, "llsid");
                llsidField.setAccessible(true);
            }
            // Concatenating with an empty string turns the llsid value, whatever its type, into
            // text; a null value becomes "null".
            base.setRequestId("" + llsidField.get(ksAd));
            List<AdInfo> infoList = (List<AdInfo>) adInfoListField.get(ksAd);
            if (infoList != null && infoList.size() > 0) {
                AdInfo adInfo = infoList.get(0);
                AdInfo.AdBaseInfo baseInfo = adInfo.adBaseInfo;
                base.setDescription(baseInfo.adDescription);
                // The title falls back to the product name when the app name is null or empty.
                base.setTitle(TextUtils.isEmpty(baseInfo.appName) ? baseInfo.productName : baseInfo.appName);
                base.setAppName(baseInfo.appName);
                base.setPackageName(baseInfo.appPackageName);
                base.setIconUrl(baseInfo.appIconUrl);
                base.setDownloadUrl(adInfo.adConversionInfo.appDownloadUrl);
                base.setLandingUrl(adInfo.adConversionInfo.h5Url);
                // Only the first material feature supplies the material and cover URLs; an empty
                // feature list throws here, after the earlier setters have already run.
                base.setMaterialUrl(adInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl);
                base.setCoverUrl(adInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl);
            }
        } catch (Exception e) {

        }
        // Any exception above is swallowed, so the caller gets whatever setters ran before it
        // failed; type 2 is set in every case.
        return base;
    }

    /**
     * Looks for a declared field with that name on obj's class and then on each superclass,
     * stopping before Object; returns null when nothing matches or when obj is null.
     */
    protected static Field findField(Object obj, String name) {
        Field result = null;
        Class<?> cls = null;
        try {
            cls = obj.getClass();
            while (cls != Object.class) {
                try {
                    result = cls.getDeclaredField(name);
                    break;
                } catch (NoSuchFieldException e) {
                    cls = cls.getSuperclass();
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

}
