/*
 * Holds the service and script addresses as mutable static strings. They are first built from the
 * DEBUG flag when the class loads, and initUrlConfig rebuilds all of them for a given debug mode
 * and app id. Collection and config endpoints are built on HOST, and upload and query endpoints on
 * LOG_HOST. The config file URLs embed the app id, so initUrlConfig must run before any URL is
 * read if the real app id is to appear.
 */
package com.tellelix.tracker;

import android.text.TextUtils;

public class UrlConstant {

    /**
     * Only the field initializers below read this flag, at class load. Changing it later alters no
     * URL, and initUrlConfig neither reads nor sets it.
     */
    public static boolean DEBUG = false;
    public static String HOST = DEBUG ? "http://203.0.113.10" : "https://define.tracker.example";
    public static String LOG_HOST = DEBUG ? "http://203.0.113.10" : "https://log.tracker.example";

    public static String URL_SAVE_ID_CONFIG = HOST + "/user_behavior/behavior/saveConfig";
    public static String URL_GET_USER_BEHAVIOR = LOG_HOST +  "/user_behavior/behavior/getUserBehaviorByTime";
    public static String URL_CHECK_WIDGETID = HOST + "/user_behavior/behavior/checkWidgetId";
    public static String URL_CIRCLE_JS = DEBUG ? "https://static.tracker.example/tellelix__test/1.0.4/prefaceCfg.js" : "https://static.tracker.example/tellelix/1.0.4/prefaceCfg.js";
    public static String URL_TRACK_JS = DEBUG ? "https://static.tracker.example/tellelix__test/1.0.4/preface.js" : "https://static.tracker.example/tellelix/1.0.4/preface.js";

    /**
     * The SDK config path joins the app id, PConfig.APP_VER and a fixed SDK version segment. The
     * value stays as built at class load until initUrlConfig rebuilds it.
     */
    public static String URL_SDK_CONFIG = (DEBUG?"https://config.tracker.example/tellelix-test/":"https://config.tracker.example/tellelix/") + "YOUR_APP_ID" + "/android/" + PConfig.APP_VER + "/" + "1.0.7" + "/control.json";

    public static String URL_PAGE_TIME = LOG_HOST + "/user_behavior/behavior/savePageDurationInfo";
    public static String URL_SAVE_BEHAVIOR_V2 = LOG_HOST +  "/user_behavior/behavior/saveUserBehaviorInfoV4";
    public static String URL_ALL_CONFIGS = HOST + "/user_behavior/behavior/getWidgetCorre";
    public static String URL_CONFIG = DEBUG?"https://config.tracker.example/tellelix-test/" + "YOUR_APP_ID" + "/android/url.json":"https://config.tracker.example/tellelix/" + "YOUR_APP_ID" + "/android/url.json";

    public static void initUrlConfig(boolean debug,String appId,boolean isUseTestTrackJS){
        // A null or empty app id falls back to the same app id segment that the initializers use.
        if (TextUtils.isEmpty(appId)) {
            appId = "YOUR_APP_ID";
        }
        // Every URL is reassigned in this method, and the ones built on HOST or LOG_HOST are set
        // only after both hosts are reset, so none keeps a value from the previous mode.
        HOST = debug ? "http://203.0.113.10" : "https://define.tracker.example";
        LOG_HOST = debug ? "http://203.0.113.10" : "https://log.tracker.example";

        URL_SAVE_ID_CONFIG = HOST + "/user_behavior/behavior/saveConfig";
        URL_GET_USER_BEHAVIOR = LOG_HOST +  "/user_behavior/behavior/getUserBehaviorByTime";
        URL_CHECK_WIDGETID = HOST + "/user_behavior/behavior/checkWidgetId";
        URL_CIRCLE_JS = debug ? "https://static.tracker.example/tellelix__test/1.0.4/prefaceCfg.js" : "https://static.tracker.example/tellelix/1.0.4/prefaceCfg.js";
        URL_TRACK_JS = debug ? "https://static.tracker.example/tellelix__test/1.0.4/preface.js" : "https://static.tracker.example/tellelix/1.0.4/preface.js";
        // Forces the test scripts even when debug is false. It changes only the two script URLs,
        // not the hosts or the config file paths.
        if (isUseTestTrackJS) {
            URL_CIRCLE_JS = "https://static.tracker.example/tellelix__test/1.0.4/prefaceCfg.js";
            URL_TRACK_JS = "https://static.tracker.example/tellelix__test/1.0.4/preface.js";
        }

        URL_SDK_CONFIG = (debug?"https://config.tracker.example/tellelix-test/":"https://config.tracker.example/tellelix/") + appId + "/android/" + PConfig.APP_VER + "/" + "1.0.7" + "/control.json";

        URL_PAGE_TIME = LOG_HOST + "/user_behavior/behavior/savePageDurationInfo";
        URL_SAVE_BEHAVIOR_V2 = LOG_HOST +  "/user_behavior/behavior/saveUserBehaviorInfoV4";
        URL_ALL_CONFIGS = HOST + "/user_behavior/behavior/getWidgetCorre";
        // As in the SDK config path, the app id becomes the path segment after the release or test
        // directory chosen by debug.
        URL_CONFIG = debug?"https://config.tracker.example/tellelix-test/" + appId + "/android/url.json":"https://config.tracker.example/tellelix/" + appId + "/android/url.json";
    }
}
