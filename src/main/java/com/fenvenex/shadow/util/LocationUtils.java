/*
 * Both coordinates must be stored to get a result. Each coordinate is parsed with a default of 0,
 * so unparsable text gives 0 rather than null. A missing or bad time also gives 0.
 */
package com.fenvenex.shadow.util;

import android.content.Context;

/**
 * The last position the SDK stored (keys xm_lat, xm_lng, xm_lbsTime); null when none.
 */
public class LocationUtils {

    public static LocationInfo getLocation(Context context) {
        String lat = PrefsUtil.getString(context, SdkConstants.LAT_KEY, null);
        String lng = PrefsUtil.getString(context, SdkConstants.LNG_KEY, null);
        if (lat == null || lng == null) {
            return null;
        }
        return new LocationInfo(StringUtils.parseFloat(lat, 0), StringUtils.parseFloat(lng, 0),
                getLocationTime(context));
    }

    public static long getLocationTime(Context context) {
        return StringUtils.parseLong(PrefsUtil.getString(context, SdkConstants.LBS_TIME_KEY, null), 0);
    }
}
