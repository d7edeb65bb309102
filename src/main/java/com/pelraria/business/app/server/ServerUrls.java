/*
 * Holds fixed endpoint strings for the app's web pages and backend servers, as constants only with
 * no methods. The private constants come mostly in release and test pairs. Several public
 * constants repeat the same literal as a private one instead of referencing it, so changing an
 * endpoint means editing every copy. Only INVITATION_API_HOST and VIDEOSOUND_HOST are defined from
 * other constants.
 */
package com.pelraria.business.app.server;

/**
 * 服务端地址常量
 */
public class ServerUrls {
    /**
     * Each page constant pairs with a test entry on the next line that keeps the same path and
     * adds a test suffix.
     */
    private static final String WALLET_URL = "https://pages.app.example/ringtones/wallet";
    private static final String WALLET_TEST_URL = "https://pages.app.example/ringtones/wallet__test";
    private static final String WEB_URL = "https://pages.app.example/ringtones/web";
    private static final String WEB_TEST_URL = "https://pages.app.example/ringtones/web__test";
    private static final String INVITE_URL = "https://pages.app.example/ringtones/invite";
    private static final String INVITE_TEST_URL = "https://pages.app.example/ringtones/invite__test";
    private static final String TIGER_URL = "https://pages.app.example/ringtones/tiger";
    private static final String TIGER_TEST_URL = "https://pages.app.example/ringtones/tiger__test";
    private static final String MEDAL_URL = "https://pages.app.example/ringtones/medal";
    private static final String MEDAL_TEST_URL = "https://pages.app.example/ringtones/medal__test";
    private static final String REDBAG_URL = "https://pages.app.example/ringtones/redbag";
    private static final String REDBAG_TEST_URL = "https://pages.app.example/ringtones/redbag__test";

    /**
     * LITCHI_API_BACKUP_URL and LITCHI_URL_1 to LITCHI_URL_6 hold this exact string as separate
     * literals.
     */
    private static final String LITCHI_API_URL = "https://api.app.example";

    /**
     * Plain http by IP and port; SERVER_IP_BACKUP_URL, SERVER_IP_PRIMARY_URL and
     * SERVER_IP_SECONDARY_URL hold the same literal.
     */
    private static final String SERVER_IP_URL = "http://203.0.113.10:8080";
    private static final String USERAPI_URL = "https://users.app.example";

    /**
     * The test user host uses plain http while the release host uses https, and the game-log and
     * recommend test hosts below do the same.
     */
    private static final String USERAPI_TEST_URL = "http://test-users.app.example";
    //invitation服务器
    private static final String INVITATION_API_URL="https://invites.app.example";

    //服务器8020接口地址
    private static final String SERVER_IP_8020_URL = "http://203.0.113.20:8020";
    //8080服务器地址
    private static final String SERVER_IP_BACKUP_URL = "http://203.0.113.10:8080";
    private static final String LITCHI_API_BACKUP_URL = "https://api.app.example";

    private static final String GAMELOGS_URL = "https://games.app.example";
    private static final String GAMELOGS_TEST_URL = "http://test-games.app.example";
    private static final String UREC_URL = "https://recommend.app.example";
    private static final String UREC_TEST_URL = "http://test-recommend.app.example";

    /**
     * Public, and it is the source that VIDEOSOUND_HOST reads, so the two always carry the same
     * value.
     */
    public static final String VIDEOSOUND_URL = "https://video.app.example";

    /*---------------------------------*/
    public static final String MOTION_HOST = "https://pages.app.example";
    /**
     * TASKCENTER_ENDPOINT further down holds the same literal, and its test twin follows it.
     */
    public static final String TASKCENTER_URL = "https://pages.app.example/ringtones/taskcenter";
    public static final String LITCHI_URL_1 = "https://api.app.example";
    public static final String LITCHI_URL_2 = "https://api.app.example";
    /**
     * These ringtone page constants are public copies of the private release page values above,
     * written out again instead of referencing them.
     */
    public static final String WALLET_RINGTONE_URL = "https://pages.app.example/ringtones/wallet";
    public static final String WEB_RINGTONE_URL = "https://pages.app.example/ringtones/web";
    public static final String INVITE_RINGTONE_URL = "https://pages.app.example/ringtones/invite";
    public static final String TIGER_RINGTONE_URL = "https://pages.app.example/ringtones/tiger";
    public static final String MEDAL_RINGTONE_URL = "https://pages.app.example/ringtones/medal";
    public static final String REDBAG_RINGTONE_URL = "https://pages.app.example/ringtones/redbag";

    public static final String LITCHI_URL_3 = "https://api.app.example";
    public static final String USERAPI_HOST = "https://users.app.example";
    /**
     * Built from the private constant, so it follows any change made to it.
     */
    public static final String INVITATION_API_HOST = INVITATION_API_URL;

    public static final String LITCHI_URL_4 = "https://api.app.example";
    public static final String GAMELOGS_HOST = "https://games.app.example";
    public static final String UREC_HOST = "https://recommend.app.example";

    private static final boolean IS_DEBUG = true;

    private static final String VIDEOSOUND_HOST = ServerUrls.VIDEOSOUND_URL;//同域名

    /**
     * Same IP as the 8020 server, on another port.
     */
    private static final String SERVER_IP_8026_URL = "http://203.0.113.20:8026";

    private static final String TASKCENTER_ENDPOINT = "https://pages.app.example/ringtones/taskcenter";
    private static final String TASKCENTER_TEST_ENDPOINT = "https://pages.app.example/ringtones/taskcenter__test";

    private static final String LITCHI_URL_5 = "https://api.app.example";
    private static final String LITCHI_URL_6 = "https://api.app.example";
    private static final String SERVER_IP_PRIMARY_URL = "http://203.0.113.10:8080";

    private static final String SERVER_IP_SECONDARY_URL = "http://203.0.113.10:8080";

}
