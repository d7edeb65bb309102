// Stand-in for the Kuaishou (KS) ad SDK's AdInfo: the record of one ad that the SDK keeps inside
// a loaded ad and the project reads by reflection.
package com.kwad.sdk.core.response.model;

import java.util.List;

public class AdInfo {
    public AdBaseInfo adBaseInfo;
    public AdConversionInfo adConversionInfo;
    public AdMaterialInfo adMaterialInfo;

    public static class AdBaseInfo {
        public String adDescription;
        public String appName;
        public String productName;
        public String appPackageName;
        public String appIconUrl;
    }

    public static class AdConversionInfo {
        public String appDownloadUrl;
        public String h5Url;
    }

    public static class AdMaterialInfo {
        public List<MaterialFeature> materialFeatureList;

        public static class MaterialFeature {
            public String materialUrl;
            public String coverUrl;
        }
    }
}
