package com.fenvenex.shadow.source;

import android.content.Context;

import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.util.PrefsUtil;
import com.fenvenex.shadow.util.SdkConstants;

/**
 * The source and location values the SDK stored, read once by init; "null" until known.
 */
public class SourceCache {
    private static final SourceCache INSTANCE = new SourceCache();

    private String vtaQid;
    private String vtaPlat;
    private String hisPid;
    private String hisPidC;
    private String hisCid;
    private String hisCidC;
    private String lbsTime;
    private String locationTime;
    private String historyLocationTime;
    private String locationCountry;
    private String locationProvince;
    private String city;
    private String position;

    public static SourceCache getInstance() {
        return INSTANCE;
    }

    public void init() {
        Context context = SdkContext.getInstance().getContext();
        vtaQid = read(context, SdkConstants.VTA_QID_KEY);
        vtaPlat = read(context, SdkConstants.VTA_PLAT_KEY);
        hisPid = read(context, SdkConstants.HIS_PID_KEY);
        hisPidC = read(context, SdkConstants.HIS_PID_C_KEY);
        hisCid = read(context, SdkConstants.HIS_CID_KEY);
        hisCidC = read(context, SdkConstants.HIS_CID_C_KEY);
        lbsTime = read(context, SdkConstants.LBS_TIME_KEY);
        locationTime = read(context, SdkConstants.LOCATION_TIME_KEY);
        historyLocationTime = read(context, SdkConstants.HISTORY_LOCATION_TIME_KEY);
        locationCountry = read(context, SdkConstants.LOCATION_COUNTRY_KEY);
        locationProvince = read(context, SdkConstants.LOCATION_PROVINCE_KEY);
        city = read(context, SdkConstants.LOCATION_CITY_KEY);
        position = read(context, SdkConstants.LOCATION_POSITION_KEY);
    }

    private static String read(Context context, String key) {
        return SdkContext.getInstance().orNullString(PrefsUtil.getString(context, key, null));
    }

    public String getVtaQid() {
        return vtaQid;
    }

    public String getVtaPlat() {
        return vtaPlat;
    }

    public String getHisPid() {
        return hisPid;
    }

    public String getHisPidC() {
        return hisPidC;
    }

    public String getHisCid() {
        return hisCid;
    }

    public String getHisCidC() {
        return hisCidC;
    }

    public String getLbsTime() {
        return lbsTime;
    }

    public String getLocationTime() {
        return locationTime;
    }

    public String getHistoryLocationTime() {
        return historyLocationTime;
    }

    public String getLocationCountry() {
        return locationCountry;
    }

    public String getLocationProvince() {
        return locationProvince;
    }

    public String getCity() {
        return city;
    }

    public String getPosition() {
        return position;
    }
}
