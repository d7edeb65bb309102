package com.fenvenex.shadow.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.fenvenex.shadow.lifecycle.ActivityTracker;
import com.fenvenex.shadow.mediation.report.ShowReportMessage;
import com.solmevik.network.core.Request;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Process-wide services of the ad SDK: its configuration, device values, storage, threads and
 * network. ShadowContextImpl implements the first part; the defaults below build on it.
 */
public interface ShadowContext {
    Context getContext();

    boolean isDebugMode();

    PresetParams getPresetParams();

    BaseInfo getBaseInfo();

    ExtraDataProcessor getExtraDataProcessor();

    AdConfig getImageLoader();

    void installApkFromPath(Context mContext, String filePath);

    void launchApp(Context context, String url);

    Map<String, String> getDeviceInfoMap();

    boolean isActivityAlive(Activity activity);

    String pickLonger(String a, String b);

    String pickShorter(String a, String b);

    float pxToDp(Context context, int px);

    int dpToPx(Context context, float dp);

    int spToPx(Context context, float sp);

    int getScreenWidth(Context context);

    int getColor(Context context, int colorId);

    int getResourceId(Context context, String resourceName);

    boolean openUrl(Context context, String uriString);

    int getDeviceModelCode();

    String readFile(Context context, String filePath);

    boolean hasEnoughSpace(long minSpace);

    void deleteFile(String filePath);

    String getCachePath();

    File getCacheDirectory(Context context);

    void deleteRecursively(File file) throws IOException;

    List<File> listFiles(File dir);

    void ensureFile(File file) throws IOException;

    String readAssetFile(Context context, String fileName);

    void closeQuietly(Closeable closeable);

    boolean checkPermissions(Context context);

    String getString(Context context, String key, String defValue);

    void putString(Context context, String key, String value);

    int getInt(Context context, String key, int defValue);

    long getLong(Context context, String key, long defValue);

    void putLong(Context context, String key, long value);

    void showToastText(Context context, String text, int duration);

    void showToastResId(Context context, int resId, int duration);

    boolean isHttpUrl(String url);

    double parseFloat(String str, float defaultValue);

    int parseInt(String str);

    long parseLong(String longStr, long defaultValue);

    String orNullString(String str);

    boolean isEmptyOrNull(String text);

    String md5(String str);

    String floatToString(float val);

    String intToString(int val);

    String boolToString(boolean val);

    String longToString(long val);

    void submitTask(PriorityTask priorityTask);

    Handler getMainHandler();

    boolean isAppForeground();

    void addActivityListener(ActivityListener listener);

    int generateHash(int advType, int subType, int orderNo);

    String generateRequestId();

    String getVtaQid();

    String getVtaPlat();

    String getHisPid();

    String getHisPidC();

    String getHisCid();

    String getHisCidC();

    String getLbsTime();

    String getLocationTime();

    String getHistoryLocationTime();

    String getLocationCountry();

    String getLocationProvince();

    boolean isMainProcess();

    void enqueue(Request request);

    Activity getTopActivity();

    String getAppCqid();

    String getAppVer();

    String getAppVerInt();

    String getOs();

    String getPixel();

    String getOsVersion();

    String encodeUrl(String url);

    boolean isTouristMode();

    String getWrapKey();

    String getFieldKey();

    /**
     * The ad server endpoints (UrlConfig).
     */
    Logger getAppConfig();

    // ---- built on the members above ----

    /**
     * The system property that points every ad server endpoint at another server (a base URL
     * such as http://127.0.0.1:8080); the endpoint's path and query are kept.
     */
    String BACKEND_PROPERTY = "megatron.backend";

    /**
     * The one place the SDK's endpoint URLs are built: the configured URL, or the same path on
     * the megatron.backend server when that property is set.
     */
    default String resolveUrl(String url) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (url == null || backend == null || backend.isEmpty()) {
            return url;
        }
        try {
            URI uri = URI.create(url);
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
            String base = backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend;
            return base + path + query;
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * The ad plan (polling) endpoint.
     */
    default String getPollingUrl() {
        return resolveUrl(getAppConfig().getAdvDataUrl());
    }

    /**
     * The endpoint that gives the area "ext" value sent with each poll.
     */
    default String getExtUrl() {
        return resolveUrl(getAppConfig().getAreaCodeUrl());
    }

    /**
     * The endpoint of the source qid/plat pair.
     */
    default String getSourceUrl() {
        return resolveUrl(getAppConfig().getUserDataUrl());
    }

    /**
     * The endpoint of load and show reports.
     */
    default String getReportUrl() {
        return resolveUrl(getAppConfig().getReportUrl());
    }

    default String getEventReportUrl() {
        return getReportUrl();
    }

    default boolean isUrlValid(String url) {
        return isHttpUrl(url);
    }

    default boolean isValidUrl(String url) {
        return isUrlValid(url);
    }

    default boolean isUrlBlocked(String url) {
        return !isUrlValid(url);
    }

    /**
     * Whether the ad plan is polled from the start (otherwise from the next activity resume).
     */
    default boolean isPollingEnabled() {
        return !isTouristMode();
    }

    default boolean isDebug() {
        return isDebugMode();
    }

    default ExtraDataProcessor getDataProcessor() {
        return getExtraDataProcessor();
    }

    default PresetParams getEnvironment() {
        return getPresetParams();
    }

    default PresetParams getDeviceProvider() {
        return getPresetParams();
    }

    default PresetParams getUserProvider() {
        return getPresetParams();
    }

    default BaseInfo getUserInfo() {
        return getBaseInfo();
    }

    default String getSessionId() {
        return getPresetParams().getSessionId();
    }

    default String getBatchId() {
        return generateRequestId();
    }

    default String getAppId() {
        return getPresetParams().getAppTypeId();
    }

    /**
     * A fresh map of the device and app params sent with every request.
     */
    default Map<String, String> getCommonParams() {
        return getDeviceInfoMap();
    }

    /**
     * URL-encodes a value, null becoming "null".
     */
    default String encode(String value) {
        return encodeUrl(orNullString(value));
    }

    default String toParam(String value) {
        return encode(value);
    }

    default String valueOf(Object value) {
        return value == null ? orNullString(null) : orNullString(String.valueOf(value));
    }

    default String safeValue(String value) {
        return orNullString(value);
    }

    default boolean isEmpty(String text) {
        return isEmptyOrNull(text);
    }

    default boolean isNotEmpty(String text) {
        return !isEmptyOrNull(text);
    }

    default String hash(String text) {
        return md5(text);
    }

    default String formatCoordinate(float value) {
        return floatToString(value);
    }

    /**
     * The plan's priority from its interval text; 0 when not a number.
     */
    default int parseInterval(String interval) {
        return parseInt(interval);
    }

    default int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * The key a material loader is registered under: platform (ads type), slot type and sub type.
     */
    default int buildKey(int adsType, int slotType, int subType) {
        return generateHash(adsType, slotType, subType);
    }

    default int buildLoaderKey(int adsType, int slotType, int subType) {
        return buildKey(adsType, slotType, subType);
    }

    default int getAdLimit(int adsType, int slotType, int subType) {
        return buildKey(adsType, slotType, subType);
    }

    default void execute(PriorityTask task) {
        submitTask(task);
    }

    default void addRequest(Request request) {
        enqueue(request);
    }

    default void registerLifecycle(LifecycleCallback callback) {
        ActivityTracker.register(callback);
    }

    /**
     * Sends a show, click or reward report to the report endpoint.
     */
    default void submitReport(ShowReportMessage message) {
        message.send(this);
    }

    default int makeLoaderKey(int adsType, int slotType, int subType) {
        return buildKey(adsType, slotType, subType);
    }

    /**
     * Of an ad's title and description, the shorter is shown as title and the longer as
     * description.
     */
    default String formatTitle(String title, String description) {
        return pickShorter(title, description);
    }

    default String formatDescription(String title, String description) {
        return pickLonger(title, description);
    }

    default String resolveTitle(String title, String description) {
        return formatTitle(title, description);
    }

    default String resolveDescription(String title, String description) {
        return formatDescription(title, description);
    }

    default String pickTitle(String title, String description) {
        return formatTitle(title, description);
    }

    default String pickDescription(String title, String description) {
        return formatDescription(title, description);
    }

    /**
     * A time in milliseconds as report text.
     */
    default String formatTime(long timeMillis) {
        return longToString(timeMillis);
    }

    default String getCity() {
        return getPresetParams().getCity();
    }

    default String getProvince() {
        return getPresetParams().getProvince();
    }

    /**
     * Whether a reward video closed by the user still earns its reward; it does not.
     */
    default boolean isRewardGranted() {
        return false;
    }

    default void showToast(Context context, String text, int duration) {
        showToastText(context, text, duration);
    }
}
