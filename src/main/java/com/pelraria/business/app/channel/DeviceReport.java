/*
 * Presents account and device values for report payloads and request parameters. Account values go
 * through AccountManager for the current app Context, and device values are delegated to
 * DeviceInfo. buildDeviceReportJson turns DeviceInfo's parameter map into a JSON object,
 * optionally dropping the screen entry and adding the list of user-installed packages.
 */
package com.pelraria.business.app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.manager.AccountManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 上报和接口参数里用到的设备、账号信息
 */
public class DeviceReport {

    private DeviceReport() {
    }

    /**
     * Returns null when there is no app Context, and every caller below checks for that before
     * use.
     */
    private static AccountManager account() {
        Context context = AppContext.getContext();
        return context == null ? null : AccountManager.getInstance(context);
    }

    /**
     * 登录凭证，未登录为 null
     */
    public static String getAccountSession() {
        AccountManager manager = account();
        // Unlike the other getters, this returns null rather than "" when there is no manager.
        return manager == null ? null : manager.getLoginToken();
    }

    /**
     * 已登录且不是默认（设备）账号
     */
    public static boolean isAccountVerified() {
        AccountManager manager = account();
        return manager != null && manager.isLoggedInNotDefault();
    }

    /**
     * 当前登录平台的 openid，没有为空串
     */
    public static String getOpenId() {
        AccountManager manager = account();
        if (manager == null) {
            return "";
        }
        // Looks up the openid for whichever platform the account manager reports as current. A
        // null result becomes "".
        String openId = manager.getOpenId(manager.getCurPlatform());
        return openId == null ? "" : openId;
    }

    /**
     * 当前安装的版本名
     */
    public static String getAppVersion() {
        return DeviceInfo.getAppVersion();
    }

    public static String getLatestVersion() {
        // Returns the same value as getAppVersion, the installed version name.
        return getAppVersion();
    }

    public static String getChannelId() {
        return DeviceInfo.getAppQid();
    }

    public static String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    public static String getPhoneModel() {
        return DeviceInfo.getDeviceModel();
    }

    public static String getShareInstallAppKey() {
        Context context = AppContext.getContext();
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            // A meta-data value stored as a number is turned into text by toString. A missing
            // bundle or key gives "".
            Object key = info.metaData == null ? null : info.metaData.get("SHARE_INSTALL_APPKEY");
            return key == null ? "" : key.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static Map<String, String> getCommonParams() {
        return DeviceInfo.buildParamMap();
    }

    public static String getDeviceReportJson() {
        return buildDeviceReportJson(false, false);
    }

    public static String getAppInfo(boolean withApps, boolean withScreen) {
        return buildDeviceReportJson(withApps, withScreen);
    }

    /**
     * 公共参数的 JSON；withApps 时加上已安装应用列表，withScreen 时加上屏幕分辨率
     */
    public static String buildDeviceReportJson(boolean withApps, boolean withScreen) {
        JSONObject json = new JSONObject();
        try {
            // Copies every common parameter. The map always contains screen, so it is removed
            // afterwards unless it was asked for.
            for (Map.Entry<String, String> entry : DeviceInfo.buildParamMap().entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            if (!withScreen) {
                json.remove("screen");
            }
            if (withApps) {
                // getInstalledAppList returns JSON text, which is parsed back into a JSONArray so
                // applist becomes a real array rather than a quoted string.
                json.put("applist", new JSONArray(getInstalledAppList()));
            }
        } catch (Exception ignored) {
        }
        // A JSON error stops the copying part way, but whatever was already put is still returned,
        // at worst "{}".
        return json.toString();
    }

    /**
     * 用户安装的（非系统）应用包名 JSON 数组
     */
    public static String getInstalledAppList() {
        JSONArray array = new JSONArray();
        Context context = AppContext.getContext();
        if (context != null) {
            try {
                List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
                for (PackageInfo info : packages) {
                    // Packages flagged FLAG_SYSTEM are skipped, including updated system apps,
                    // which keep that flag.
                    if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        array.put(info.packageName);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return array.toString();
    }
}
