/*
 * Holds constant string keys and small codes shared by the mediation classes, with no state or
 * behaviour of its own. Key values are mostly short lowercase names, but the spellings are mixed:
 * ad_id has an underscore while appid does not, and KEY_ADV_POLLING_JSON is in capitals beside the
 * lowercase key_adv_polling_update_time. Changing any value changes what every user of that
 * constant reads or writes, so each must stay exactly as written. AdTypeMapper reads the CODE_
 * constants and turns them into integer ad types.
 */
package com.fenvenex.shadow.mediation;

/**
 * Keys and codes used by the mediation.
 */
@SuppressWarnings("WeakerAccess")
public class MediationKeys {

    /**
     * Same value as the -1 that AdTypeMapper.toAdType returns for an unmatched code, although that
     * method writes the literal.
     */
    public static final int INVALID_VALUE = -1;

    public static final String POSITION_NAME = "positionname";

    public static final String CITY = "city";

    public static final String PROVINCE = "province";

    public static final String COUNTRY = "country";

    public static final String TAG_ID = "tagid";

    public static final String KEY_ADV_POLLING_UPDATE_TIME = "key_adv_polling_update_time";

    public static final String KEY_ADV_POLLING_JSON = "KEY_ADV_POLLING_JSON";

    public static final String KEY_ADV_POLLING_EXT = "KEY_ADV_POLLING_EXT";

    public static final String PAGE_TYPE = "pagetype";

    public static final String AD_COUNT = "adcount";

    public static final String PLATFORM = "platform";

    public static final String REQUEST_TIME = "requesttime";

    public static final String AD_RETURN = "adreturn";

    public static final String BATCH = "batch";

    public static final String EXCEPT = "except";

    public static final String START_TIME = "starttime";

    public static final String ERROR_CODE = "errorcode";

    public static final String ERROR_MESSAGE = "errormessage";

    /**
     * The key text is the short form idx, not index.
     */
    public static final String INDEX = "idx";

    public static final String AD_URL = "adurl";

    public static final String AD_TITLE = "adtitle";

    public static final String PATH = "path";

    public static final String IS_FROM_QUEUE = "isfromqueue";

    public static final String AD_ID = "ad_id";

    public static final String SDK_TYPE = "sdktype";

    public static final String FOLLOW_PATH = "followpath";

    public static final String ADDITIONAL = "additional";

    public static final String GAME_TYPE = "gametype";

    public static final String IS_RETREAT_AD = "isretreatad";

    public static final String APP_ID = "appid";

    public static final String INFO = "info";

    public static final String SRC_PLAT = "srcplat";

    public static final String SRC_QID = "srcqid";

    public static final String POSITION = "position";

    public static final String COUNTRY_NAME = "countryname";

    public static final String PROVINCE_NAME = "provincename";

    public static final String CITY_NAME = "cityname";

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    /**
     * AdTypeMapper.toAdType matches these with String.equals, so case matters. "4" gives type 1;
     * "E", "K" and "o" give 2; "A" gives 3; "1" gives 4; "q" gives 6.
     */
    public static final String CODE_ONE = "1";

    public static final String CODE_FOUR = "4";

    public static final String CODE_A = "A";

    public static final String CODE_K = "K";

    public static final String CODE_E = "E";

    /**
     * Lowercase, unlike CODE_A, CODE_K and CODE_E, so an uppercase "Q" passed to
     * AdTypeMapper.toAdType yields -1.
     */
    public static final String CODE_Q = "q";

    public static final String CODE_O = "o";

    /**
     * 是否为图片类型
     */
    public static final String IMAGE_MODE = "image_mode";

    /**
     * 广告描述
     */
    public static final String DESCRIPTION = "description";

    /**
     * 图片url
     */
    public static final String IMAGE_URL = "imageurl";

    /**
     * icon url
     */
    public static final String ICON_URL = "iconurl";

    /**
     * 视频url
     */
    public static final String VIDEO_URL = "videourl";

    public static final String END_CARD_URL = "endcardurl";

    /**
     * APP_NAME
     */
    public static final String APP_NAME = "app_name";

    /**
     * PACKAGE_NAME
     */
    public static final String PACKAGE_NAME = "package_name";

    /**
     * DOWNLOAD URL
     */
    public static final String DOWNLOAD_URL = "download_url";

    /**
     * STYLE TYPE
     */
    public static final String STYLE_TYPE = "style_type";

    /**
     * click count
     */
    public static final String CLICK_COUNT = "clickcount";

    public static final String PAGE_NUM = "pagenum";

    public static final String PRIORITY = "priority";

}
