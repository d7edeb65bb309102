/*
 * Holds the SDK's process-wide services and serves as a single facade over them; most methods
 * forward to static utility classes, the source singletons or ActivityTracker. create builds an
 * instance and stores it in a static field that getInstance returns, so getInstance yields null
 * until create has run and each later create replaces the stored instance. The constructor fills
 * in defaults for a null PresetParams and a null image loader, and builds the request queue, event
 * dispatcher and main-thread handler. initModules then starts the source and activity-tracking
 * modules as a separate call.
 */
package com.fenvenex.shadow.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solmevik.network.core.RequestQueue;
import com.solmevik.network.core.Request;
import com.fenvenex.shadow.base.ActivityListener;
import com.fenvenex.shadow.base.AdConfig;
import com.fenvenex.shadow.base.BaseInfo;
import com.fenvenex.shadow.base.ExtraDataProcessor;
import com.fenvenex.shadow.base.ImageLoader;
import com.fenvenex.shadow.base.Logger;
import com.fenvenex.shadow.base.PresetParams;
import com.fenvenex.shadow.base.PriorityTask;
import com.fenvenex.shadow.base.ShadowContext;
import com.fenvenex.shadow.dispatcher.EventDispatcher;
import com.fenvenex.shadow.executor.EventDispatcherImpl;
import com.fenvenex.shadow.lifecycle.ActivityTracker;
import com.fenvenex.shadow.source.SourceCache;
import com.fenvenex.shadow.source.SourceInfo;
import com.fenvenex.shadow.source.SourceManager;
import com.fenvenex.shadow.util.AdHashUtils;
import com.fenvenex.shadow.util.AppUtils;
import com.fenvenex.shadow.util.DeviceInfo;
import com.fenvenex.shadow.util.DeviceUtils;
import com.fenvenex.shadow.util.DisplayUtils;
import com.fenvenex.shadow.util.FileUtils;
import com.fenvenex.shadow.util.IoUtils;
import com.fenvenex.shadow.util.PermissionHelper;
import com.fenvenex.shadow.util.PrefsUtil;
import com.fenvenex.shadow.util.ResourceUtils;
import com.fenvenex.shadow.util.RuntimeUtils;
import com.fenvenex.shadow.util.StringUtils;
import com.fenvenex.shadow.util.ToastUtils;
import com.fenvenex.shadow.util.UrlOpener;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ShadowContextImpl implements ShadowContext {

    private static ShadowContextImpl instance;

    public static ShadowContextImpl getInstance(){
        return instance ;
    }

    /**
     * Arguments are stored by type, not by parameter name: the BaseInfo, the Logger, the AdConfig
     * used as the image loader, and the ImageLoader passed to the request queue.
     */
    public static ShadowContextImpl create(Application application,
                                           PresetParams presetParams,
                                           BaseInfo adConfig,
                                           Logger appConfig,
                                           boolean debugMode,
                                           AdConfig imageLoader,
                                           ImageLoader loaderConfig){
        instance = new ShadowContextImpl(application, presetParams, adConfig, appConfig, debugMode, imageLoader, loaderConfig);
        return instance ;
    }

    private Application application ;
    private PresetParams presetParams ;
    private BaseInfo adConfig ;
    private Logger appConfig ;
    private boolean debugMode;
    private ExtraDataProcessor extraDataCodec ;
    private AdConfig imageLoader ;
    private RequestQueue networkClient ;
    private EventDispatcher eventDispatcher;
    private Handler mainHandler ;

    private ShadowContextImpl(Application application,
                              PresetParams presetParams,
                              BaseInfo adConfig,
                              Logger appConfig,
                              boolean debugMode,
                              AdConfig imageLoader,
                              ImageLoader loaderConfig) {
        this.application = application;
        // A null PresetParams is replaced by a PresetParamsImpl over the application context.
        this.presetParams = presetParams != null ? presetParams : new PresetParamsImpl(this.application) ;
        this.adConfig = adConfig ;
        this.appConfig = appConfig ;
        this.debugMode = debugMode ;
        this.extraDataCodec = new ExtraDataCodec() ;
        // The queue has to exist before the image loader is chosen, because the default
        // ImageLoaderImpl is built on this same queue.
        this.networkClient = RequestQueue.newRequestQueue(this.application, loaderConfig);
        // 如果没有传，使用自带提供
        this.imageLoader = imageLoader != null ? imageLoader : new ImageLoaderImpl(this.networkClient) ;
        this.eventDispatcher = new EventDispatcherImpl() ;
        // Bound to the main looper, so work posted through getMainHandler runs on the UI thread no
        // matter which thread called create.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Initializes SourceCache, asks SourceManager to request source data, registers
     * ActivityTracker with the application, then loads SourceInfo; none of this happens in create,
     * so the caller must invoke it.
     */
    public void initModules(){
        SourceCache.getInstance().init();
        SourceManager.getInstance().requestSource();
        ActivityTracker.register(application);
        SourceInfo.getInstance().load() ;
    }

    @Override
    public Context getContext() {
        return application;
    }

    @Override
    public boolean isDebugMode() {
        return debugMode;
    }

    @Override
    public PresetParams getPresetParams() {
        return presetParams;
    }

    /**
     * Returns the BaseInfo passed to create, which is held in the field named adConfig.
     */
    @Override
    public BaseInfo getBaseInfo() {
        return adConfig;
    }

    @Override
    public ExtraDataProcessor getExtraDataProcessor() {
        return extraDataCodec;
    }

    /**
     * Either the AdConfig passed to create or the default ImageLoaderImpl built in the
     * constructor.
     */
    @Override
    public AdConfig getImageLoader() {
        return imageLoader;
    }

    /**
     * Not part of the interface; returns the Logger passed to create.
     */
    public Logger getAppConfig(){
        return appConfig ;
    }

    @Override
    public void installApkFromPath(Context mContext, final String filePath) {
        AppUtils.installApkFromPath(mContext, filePath);
    }

    @Override
    public void launchApp(Context context, final String url) {
        AppUtils.launchApp(context, url);
    }

    @Override
    public Map<String, String> getDeviceInfoMap() {
        return DeviceInfo.getDeviceInfoMap();
    }

    @Override
    public boolean isActivityAlive(Activity activity) {
        return DisplayUtils.isActivityAlive(activity);
    }

    @Override
    public String pickLonger(String a, String b) {
        return StringUtils.pickLonger(a, b);
    }

    @Override
    public String pickShorter(String a, String b) {
        return StringUtils.pickShorter(a, b);
    }

    @Override
    public float pxToDp(Context context, int px) {
        return DisplayUtils.pxToDp(context, px);
    }

    @Override
    public int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    @Override
    public int spToPx(Context context, float sp) {
        return DisplayUtils.spToPx(context, sp);
    }

    @Override
    public int getScreenWidth(Context context) {
        return DeviceUtils.getScreenWidth(context);
    }

    @Override
    public int getColor(Context context, int colorId) {
        return ResourceUtils.getColor(context, colorId);
    }

    @Override
    public int getResourceId(Context context, String resourceName) {
        return ResourceUtils.getResourceId(context, resourceName);
    }

    @Override
    public boolean openUrl(Context context, String uriString) {
        return UrlOpener.openUrl(context, uriString);
    }

    @Override
    public int getDeviceModelCode() {
        return DeviceUtils.getDeviceModelCode();
    }

    @Override
    public String readFile(Context context, String filePath) {
        return FileUtils.readFile(context, filePath);
    }

    @Override
    public boolean hasEnoughSpace(long minSpace) {
        return FileUtils.hasEnoughSpace(minSpace);
    }

    @Override
    public void deleteFile(String filePath) {
        FileUtils.deleteFile(filePath);
    }

    @Override
    public String getCachePath() {
        return FileUtils.getCachePath();
    }

    @Override
    public File getCacheDirectory(Context context) {
        return FileUtils.getCacheDirectory(context);
    }

    @Override
    public void deleteRecursively(File file) throws IOException {
        FileUtils.deleteRecursively(file);
    }

    @Override
    public List<File> listFiles(File dir) {
        return FileUtils.listFiles(dir);
    }

    @Override
    public void ensureFile(File file) throws IOException {
        FileUtils.ensureFile(file);
    }

    @Override
    public String readAssetFile(Context context, String fileName) {
        return FileUtils.readAssetFile(context, fileName);
    }

    @Override
    public void closeQuietly(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }

    @Override
    public boolean checkPermissions(Context context) {
        return PermissionHelper.checkPermissions(context);
    }

    @Override
    public String getString(Context context, String key, String defValue) {
        return PrefsUtil.getString(context, key, defValue);
    }

    @Override
    public void putString(Context context, String key, String value) {
        PrefsUtil.putString(context, key, value);
    }

    @Override
    public int getInt(Context context, String key, int defValue) {
        return PrefsUtil.getInt(context, key, defValue);
    }

    @Override
    public long getLong(Context context, String key, long defValue) {
        return PrefsUtil.getLong(context, key, defValue);
    }

    @Override
    public void putLong(Context context, String key, long value) {
        PrefsUtil.putLong(context, key, value);
    }

    @Override
    public void showToastText(Context context, String text, int duration) {
        ToastUtils.showToastText(context, text, duration);
    }

    @Override
    public void showToastResId(Context context, int resId, int duration) {
        ToastUtils.showToastResId(context, resId, duration);
    }

    @Override
    public boolean isHttpUrl(String url) {
        return StringUtils.isHttpUrl(url);
    }

    @Override
    public double parseFloat(String str, float defaultValue) {
        return StringUtils.parseFloat(str, defaultValue);
    }

    @Override
    public int parseInt(String str) {
        return StringUtils.parseInt(str);
    }

    @Override
    public long parseLong(String longStr, long defaultValue) {
        return StringUtils.parseLong(longStr, defaultValue);
    }

    @Override
    public String orNullString(String str) {
        return StringUtils.orNullString(str);
    }

    @Override
    public boolean isEmptyOrNull(String text) {
        return StringUtils.isEmptyOrNull(text);
    }

    @Override
    public String md5(String str) {
        return StringUtils.md5(str);
    }

    @Override
    public String floatToString(float val) {
        return StringUtils.floatToString(val);
    }

    @Override
    public String intToString(int val) {
        return StringUtils.intToString(val);
    }

    @Override
    public String boolToString(boolean val) {
        return StringUtils.boolToString(val);
    }

    @Override
    public String longToString(long val) {
        return StringUtils.longToString(val);
    }

    /**
     * Tasks go to the EventDispatcherImpl created in the constructor; the dispatcher decides
     * ordering and threading.
     */
    @Override
    public void submitTask(PriorityTask priorityTask) {
        eventDispatcher.dispatch(priorityTask);
    }

    @Override
    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public boolean isAppForeground() {
        // Foreground state, listeners and the top activity all come from ActivityTracker, which
        // initModules registers with the application.
        return ActivityTracker.isForeground();
    }

    @Override
    public void addActivityListener(ActivityListener listener) {
        ActivityTracker.addListener(listener);
    }

    @Override
    public int generateHash(int advType, int subType, int orderNo) {
        return AdHashUtils.generateHash(advType, subType, orderNo);
    }

    @Override
    public String generateRequestId() {
        // The current millisecond time followed by a random number zero-padded to six digits, e.g.
        // time 123456 and random 42 give "123456000042".
        return String.format("%d%06d", System.currentTimeMillis(), AdHashUtils.nextRandom(1000000));
    }

    /**
     * This getter and the ones that follow read SourceCache, which initModules initializes.
     */
    @Override
    public String getVtaQid() {
        return SourceCache.getInstance().getVtaQid();
    }

    @Override
    public String getVtaPlat() {
        return SourceCache.getInstance().getVtaPlat();
    }

    @Override
    public String getHisPid() {
        return SourceCache.getInstance().getHisPid();
    }

    @Override
    public String getHisPidC() {
        return SourceCache.getInstance().getHisPidC();
    }

    @Override
    public String getHisCid() {
        return SourceCache.getInstance().getHisCid();
    }

    @Override
    public String getHisCidC() {
        return SourceCache.getInstance().getHisCidC();
    }

    @Override
    public String getLbsTime() {
        return SourceCache.getInstance().getLbsTime();
    }

    @Override
    public String getLocationTime() {
        return SourceCache.getInstance().getLocationTime();
    }

    @Override
    public String getHistoryLocationTime() {
        return SourceCache.getInstance().getHistoryLocationTime();
    }

    @Override
    public String getLocationCountry() {
        return SourceCache.getInstance().getLocationCountry();
    }

    @Override
    public String getLocationProvince() {
        return SourceCache.getInstance().getLocationProvince();
    }

    @Override
    public boolean isMainProcess() {
        return RuntimeUtils.isMainProcess();
    }

    @Override
    public void enqueue(Request request) {
        // Requests share the RequestQueue that the default image loader also uses.
        networkClient.add(request);
    }

    @Override
    public Activity getTopActivity() {
        return ActivityTracker.getTopActivity();
    }

    /**
     * These getters read SourceInfo, which initModules loads.
     */
    @Override
    public String getAppCqid() {
        return SourceInfo.getInstance().getAppCqid();
    }

    @Override
    public String getAppVer() {
        return SourceInfo.getInstance().getAppVer();
    }

    @Override
    public String getAppVerInt() {
        return SourceInfo.getInstance().getAppVerInt();
    }

    @Override
    public String getOs() {
        return SourceInfo.getInstance().getOs();
    }

    @Override
    public String getPixel() {
        return SourceInfo.getInstance().getPixel();
    }

    @Override
    public String getOsVersion() {
        return SourceInfo.getInstance().getOsVersion();
    }

    @Override
    public String encodeUrl(String url) {
        return StringUtils.urlEncode(url);
    }

    @Override
    public boolean isTouristMode() {
        // Fixed to false in this implementation.
        return false;
    }

    @Override
    public String getWrapKey() {
        return "rOSwHu";
    }

    @Override
    public String getFieldKey() {
        return "RQXGIr";
    }
}
