/*
 * Process-wide singleton holding device and app identity strings, filled by load and then read
 * through the getters. load takes the app version from the package manager and the OS and model
 * from Build. It takes the screen size in pixels from the display metrics. It takes the user,
 * device, type, channel and source ids from the BaseInfo held by SdkContext. Before load runs,
 * every getter returns null.
 */
package com.fenvenex.shadow.source;

import android.content.Context;
import android.os.Build;

import com.fenvenex.shadow.base.BaseInfo;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.util.AppUtils;
import com.fenvenex.shadow.util.DeviceUtils;

/**
 * The app's and device's identity for the SDK's requests: filled by load from the device and the
 * app's BaseInfo.
 */
public class SourceInfo {
    private static final SourceInfo INSTANCE = new SourceInfo();

    private String accId;
    private String muid;
    private String appTypeId;
    private String appQid;
    private String appCqid;
    private String appVer;
    private String appVerInt;
    private String os;
    private String osVersion;
    private String device;
    private String deviceBrand;
    private String pixel;

    public static SourceInfo getInstance() {
        return INSTANCE;
    }

    public void load() {
        Context context = SdkContext.getInstance().getContext();
        appVer = AppUtils.getVersionName(context);
        // The version code is stored as text. A failed lookup in DeviceUtils gives 0, so this
        // field becomes "0".
        appVerInt = String.valueOf(DeviceUtils.getAppVersionCode(context));
        os = "Android";
        osVersion = Build.VERSION.RELEASE;
        device = Build.MODEL;
        deviceBrand = Build.BRAND;
        // Width and height are joined by an asterisk, so 1080 and 2340 give 1080*2340.
        pixel = DeviceUtils.getScreenWidth(context) + "*" + DeviceUtils.getScreenHeight(context);
        BaseInfo info = SdkContext.getInstance().getBaseInfo();
        // Without a BaseInfo the five id fields keep their earlier values, which are null on the
        // first load.
        if (info != null) {
            accId = info.getUserId();
            muid = info.getDeviceId();
            appTypeId = info.getTypeId();
            appQid = info.getChannel();
            appCqid = info.getSource();
        }
    }

    public String getAccId() {
        return accId;
    }

    public String getMuid() {
        return muid;
    }

    public String getAppTypeId() {
        return appTypeId;
    }

    public String getAppQid() {
        return appQid;
    }

    public String getAppCqid() {
        return appCqid;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getAppVerInt() {
        return appVerInt;
    }

    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDevice() {
        return device;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public String getPixel() {
        return pixel;
    }
}
