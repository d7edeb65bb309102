/*
 * Builds a KsAdInfo from a native ad in two stages: first through the public getters of
 * KsNativeAd, then by reflection into the object held in the ad's field named a, and into the
 * first entry of its adInfoList, for the request id, package name, H5 URL and download URL. Field
 * handles are looked up once and kept in static fields, so later calls skip the lookup but rely on
 * every ad having the same runtime classes. Any exception stops the filling silently, and the
 * partly filled object is still returned.
 */
package com.fenvenex.shadow.branch.source.ks;

import com.kwad.sdk.export.i.KsNativeAd;
import com.kwad.sdk.nativead.KsImage;
import com.fenvenex.shadow.mediation.api.AdInfo;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;

public class KsNativeAdMapper {
    /**
     * Each cached handle stays null until a lookup succeeds; when findField returns null,
     * setAccessible throws, the handle stays null and the next call retries the lookup.
     */
    public static Field adInfoListField;
    public static Field adBaseInfoField;
    public static Field adConversionInfoField;
    public static Field innerAdField;
    public static Field llsidField;
    public static Field appPackageNameField;
    public static Field h5UrlField;
    public static Field appDownloadUrlField;

    /**
     * Never returns null, and failures inside the try block do not propagate; with a null
     * ksNativeAd the first getter throws and an empty KsAdInfo is returned.
     */
    public static AdInfo convert(KsNativeAd ksNativeAd) {
        KsAdInfo adInfo = new KsAdInfo();
        try {
            adInfo.setDescription(ksNativeAd.getAdDescription());
            adInfo.setAppName(ksNativeAd.getAppName());
            List<KsImage> imageList = ksNativeAd.getImageList();
            if (imageList != null) {
                JSONArray jsonArray = new JSONArray();
                for (KsImage image : imageList) {
                    // Only the URL of each image is kept, in list order.
                    jsonArray.put(image.getImageUrl());
                }
                adInfo.setImageUrls(jsonArray.toString());
            }
            adInfo.setMaterialUrl(ksNativeAd.getVideoUrl());
            adInfo.setAppIconUrl(ksNativeAd.getAppIconUrl());
            // Example: an SDK material type of 1 is stored as 2, and every other value, including
            // 0, is stored as 1.
            adInfo.setMaterialType(ksNativeAd.getMaterialType() == 1 ? 2 : 1);

            if (innerAdField == null) {
                innerAdField = findField(ksNativeAd, "a");
                innerAdField.setAccessible(true);
            }
            Object innerAd = innerAdField.get(ksNativeAd);

            if (adInfoListField == null) {
                adInfoListField = findField(innerAd, "adInfoList");
                adInfoListField.setAccessible(true);
            }
            if (llsidField == null) {
                llsidField = findField(innerAd, "llsid");
                llsidField.setAccessible(true);
            }
            // Concatenating with "" turns whatever llsid holds into text, boxing a numeric value,
            // and turns a null into "null".
            String llsid = llsidField.get(innerAd) + "";
            adInfo.setRequestId(llsid);
            List<?> adInfoList = (List<?>) adInfoListField.get(innerAd);
            // Only the first entry is read; a null or empty list leaves package name, H5 URL and
            // download URL null while the fields set above are kept.
            if (adInfoList != null && adInfoList.size() > 0) {
                Object adInfos = adInfoList.get(0);
                if (adBaseInfoField == null) {
                    adBaseInfoField = findField(adInfos, "adBaseInfo");
                    adBaseInfoField.setAccessible(true);
                }
                Object adBaseInfo = adBaseInfoField.get(adInfos);

                // The reads below run in order, so a failure reading the package name also leaves
                // the H5 and download URLs null.
                if (appPackageNameField == null) {
                    appPackageNameField = findField(adBaseInfo, "appPackageName");
                    appPackageNameField.setAccessible(true);
                }
                String appPackageName = (String) appPackageNameField.get(adBaseInfo);
                adInfo.setAppPackageName(appPackageName);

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
            }

        } catch (Exception e) {
        }

        return adInfo;
    }

    /**
     * Walks from the target's runtime class up through its superclasses and returns the first
     * declared field with that name, whatever its access modifier, or null if none declares it;
     * Object itself is not searched. A null target makes getClass throw, and the outer catch turns
     * that into null.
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
