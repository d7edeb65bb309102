/*
 * Holds process-wide static settings for the tracker, such as version constants, batch sizes and
 * report switches. isReport, isAppReport and isH5Report combine the SDK-off state from TelleLix
 * with these switches, so each check passes only when all of its flags allow it.
 */
package com.tellelix.tracker;

/**
 * @Description:预设置
 */
public class PConfig {

    public static boolean DEBUG;

    public static boolean ADDPAGEUNIQUEKEY;// 是否给当前页面页面名添加唯一id

    public static String APP_VER;//当前App版本
    public static final String SDK_VER = "1.0.7";
    public static final int SDK_CODE = 3;
    public static final String JSSDK_VER = "1.0.4";// JSSDK 版本

    /**
     * 控制事件上报相关参数
     */
    public static boolean REMOVEREPEATIMPRESSON = true;//是否过滤掉重复的曝光事件
    public static int REPORT_NUM = 10;//每次上报多少条数据
    public static int PAGE_REPORT_NUM = 10;//每次上报多少条页面数据
    /**
     * Stays at 0 unless assigned. ActiveReportProxy.reportPageTime drops any page whose endTime
     * minus startTime is below this value, so at 0 only negative durations are dropped.
     */
    public static long PAGE_MINUTE;

    //多维情况下控制埋点开关
    public static boolean REPORT_ONFF = true;//事件上报开关
    public static boolean REPORT_ON_H5 = true;//h5上报开关
    public static boolean REPORT_ON_APP = true;//app上报开关

    /**
     * H5是否可以上报
     */
    public static boolean isH5Report() {
        return isReport() && REPORT_ON_H5;
    }

    /**
     * App是否可以上报
     */
    public static boolean isAppReport() {
        return isReport() && REPORT_ON_APP;
    }


    /**
     * 是否在上报数据
     */

    public static boolean isReport() {
        // The SDK-off state overrides REPORT_ONFF: while TelleLix reports the SDK off, nothing is
        // reported, whatever the other flags say.
        if (TelleLix.getInstance().isSdkOff())
            return false;
        return REPORT_ONFF;
    }

    /**
     * 秘钥
     */
    public final static String APP_KEY = "YOUR_APP_KEY";
}
