/*
 * Builds a KsAdInfo for a rewarded video ad entirely by reflection: it reads the object in the
 * ad's field named a, takes the request id from its llsid, then walks the first entry of
 * adInfoList into its base info, conversion info and material info. Material type is fixed at 2
 * before any lookup. Field handles are cached in static fields of this class, separate from the
 * native mapper's caches. Reads happen in a fixed order and the first exception silently ends the
 * filling, so every field after the failing read stays null and the partial object is returned.
 */
package com.fenvenex.shadow.branch.source.ks;

import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.fenvenex.shadow.mediation.api.AdInfo;

import java.lang.reflect.Field;
import java.util.List;

public class KsRewardVideoAdMapper {

    /**
     * Each handle stays null until its lookup succeeds; a failed lookup makes setAccessible throw,
     * so that handle is looked up again on the next call.
     */
    public static Field adInfoListField;
    public static Field adBaseInfoField;
    public static Field adMaterialInfoField;
    public static Field adConversionInfoField;
    public static Field innerAdField;
    public static Field materialFeatureListField;
    public static Field h5UrlField;
    public static Field materialUrlField;
    public static Field llsidField;
    public static Field appNameField;
    public static Field appIconUrlField;
    public static Field adDescriptionField;
    public static Field appPackageNameField;
    public static Field appDownloadUrlField;

    /**
     * Returns a non-null AdInfo for any input; with a null ad only the material type is set,
     * because reading the field named a throws.
     */
    public static AdInfo convert(KsRewardVideoAd ksVideoAd) {
        AdInfo adInfo = new KsAdInfo();
        try {
            // Set first so it survives any failure below; the native mapper also stores 2, but
            // only for an SDK type of 1.
            adInfo.setMaterialType(2);
            if (innerAdField == null) {
                innerAdField = findField(ksVideoAd, "a");
                innerAdField.setAccessible(true);
            }
            Object innerAd = innerAdField.get(ksVideoAd);

            if (adInfoListField == null) {
                adInfoListField = findField(innerAd, "adInfoList");
                adInfoListField.setAccessible(true);
            }
            if (llsidField == null) {
                llsidField = findField(innerAd, "llsid");
                llsidField.setAccessible(true);
            }
            // A null llsid becomes the text "null".
            String llsid = llsidField.get(innerAd) + "";
            adInfo.setRequestId(llsid);

            List<?> adInfoList = (List<?>) adInfoListField.get(innerAd);
            // Only the first ad entry is read; with a null or empty list the result carries just
            // the material type and request id.
            if (adInfoList != null && adInfoList.size() > 0) {
                Object adInfos = adInfoList.get(0);
                if (adBaseInfoField == null) {
                    adBaseInfoField = findField(adInfos, "adBaseInfo");
                    adBaseInfoField.setAccessible(true);
                }
                Object adBaseInfo = adBaseInfoField.get(adInfos);

                // Description, app name, package name and icon URL all come from the same
                // adBaseInfo object, read in this order.
                if (adDescriptionField == null) {
                    adDescriptionField = findField(adBaseInfo, "adDescription");
                    adDescriptionField.setAccessible(true);
                }
                String adDescription = (String) adDescriptionField.get(adBaseInfo);
                adInfo.setDescription(adDescription);

                if (appNameField == null) {
                    appNameField = findField(adBaseInfo, "appName");
                    appNameField.setAccessible(true);
                }
                String appName = (String) appNameField.get(adBaseInfo);
                adInfo.setAppName(appName);

                if (appPackageNameField == null) {
                    appPackageNameField = findField(adBaseInfo, "appPackageName");
                    appPackageNameField.setAccessible(true);
                }
                String appPackageName = (String) appPackageNameField.get(adBaseInfo);
                adInfo.setAppPackageName(appPackageName);

                if (appIconUrlField == null) {
                    appIconUrlField = findField(adBaseInfo, "appIconUrl");
                    appIconUrlField.setAccessible(true);
                }
                String appIconUrl = (String) appIconUrlField.get(adBaseInfo);
                adInfo.setAppIconUrl(appIconUrl);

                // Conversion info is reached only after all four base-info reads succeed.
                if (adConversionInfoField == null) {
                    adConversionInfoField = findField(adInfos, "adConversionInfo");
                    adConversionInfoField.setAccessible(true);
                }
                Object adConversionInfo = adConversionInfoField.get(adInfos);
                if (h5UrlField == null) {
                    h5UrlField = findField(adConversionInfo, "h5Url");
                    h5UrlField.setAccessible(true);
                }
                String h5Url = (String) h5UrlField.get(adConversionInfo);
                adInfo.setH5Url(h5Url);

                if (appDownloadUrlField == null) {
                    appDownloadUrlField = findField(adConversionInfo, "appDownloadUrl");
                    appDownloadUrlField.setAccessible(true);
                }
                String appDownloadUrl = (String) appDownloadUrlField.get(adConversionInfo);
                adInfo.setAppDownloadUrl(appDownloadUrl);


                // Material info comes last, so the material URL is set only when every read above
                // succeeded.
                if (adMaterialInfoField == null) {
                    adMaterialInfoField = findField(adInfos, "adMaterialInfo");
                    adMaterialInfoField.setAccessible(true);
                }
                Object adMaterialInfo = adMaterialInfoField.get(adInfos);

                if (materialFeatureListField == null) {
                    materialFeatureListField = findField(adMaterialInfo, "materialFeatureList");
                    materialFeatureListField.setAccessible(true);
                }
                List<?> materialFeatureList = (List<?>) materialFeatureListField.get(adMaterialInfo);
                // Only the first feature's URL is used; a null or empty feature list leaves
                // materialUrl null without raising an error.
                if (materialFeatureList != null && materialFeatureList.size() > 0) {
                    Object feature = materialFeatureList.get(0);
                    if (materialUrlField == null) {
                        materialUrlField = findField(feature, "materialUrl");
                        materialUrlField.setAccessible(true);
                    }
                    String materialUrl = (String) materialUrlField.get(feature);
                    adInfo.setMaterialUrl(materialUrl);
                }

            }

        } catch (Exception e) {
        }

        return adInfo;
    }

    /**
     * Same search as the native mapper's: superclasses up to but not including Object, first
     * declared match of any visibility, else null; a null target yields null through the outer
     * catch.
     */
    protected static Field findField(Object target, String fieldName) {
        try {
            Class<?> clazz = target.getClass();
            while (clazz != Object.class) {
                try {
                    return clazz.getDeclaredField(fieldName);
                } catch (NoSuchFieldException e) {
                    clazz = clazz.getSuperclass();
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
