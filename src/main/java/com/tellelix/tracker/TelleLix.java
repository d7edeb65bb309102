/*
 * Central singleton of an Android tracking SDK that wires activity lifecycle callbacks, fetches
 * remote URL and switch configuration, and keeps state that other processors read. init stores the
 * key, configures URLs, registers the lifecycle processors once, then fires two asynchronous GETs
 * whose callbacks write into PConfig, UrlConstant, widgetInfos and h5WidgetInfo. View-tagging
 * helpers attach data to views on the main thread. The savePageEvent family measures how long each
 * page id stays current, turns finished stays into PageEvent records, and queues an upload once
 * pageEventList reaches PConfig.PAGE_REPORT_NUM. getCommonParams repackages host-supplied device
 * and app fields for requests and needs setCommonParams to have run first.
 */
package com.tellelix.tracker;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tellelix.eventbus.EventBus;
import com.tellelix.tracker.busparam.ICommonParamProxy;
import com.tellelix.tracker.circle.CircleManager;
import com.tellelix.tracker.circle.view.FloatWidgetIdListView;
import com.tellelix.tracker.models.PageEvent;
import com.tellelix.tracker.models.ViewNode;
import com.tellelix.tracker.net.Callback;
import com.tellelix.tracker.net.HttpRequetManager;
import com.tellelix.tracker.processor.ProcessorCenter;
import com.tellelix.tracker.simulate.GetUserBehavior;
import com.tellelix.tracker.status.AppStateManager;
import com.tellelix.tracker.status.TrackActivityLifecycle;
import com.tellelix.tracker.utils.ClassExistHelper;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.ThreadManager;
import com.tellelix.tracker.utils.ThreadUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class TelleLix {
    public static final String TAG = "TelleLix";

    /**
     * Read through getAppKey, which substitutes a placeholder while this is null or empty.
     */
    private String appKey;

    /**
     * Host-supplied source of device and app fields; getCommonParams calls it directly, so
     * setCommonParams must run before getCommonParams is used.
     */
    private ICommonParamProxy commonParamProxy;

    private TelleLix() {

    }

    private static TelleLix mTelleLix;
    private Context context;

    private AppStateManager appStateManager;

    /**
     * Key and URL setup run before init(application) because the two config requests there read
     * UrlConstant addresses.
     */
    public TelleLix init(Application application, String appKey, boolean isDebug, boolean isTest) {
        this.appKey = appKey;
        UrlConstant.initUrlConfig(isDebug, appKey, isTest);
        return init(application);
    }

    public TelleLix init(Application application, String appKey, boolean isDebug) {
        this.appKey = appKey;
        UrlConstant.initUrlConfig(isDebug, appKey, false);
        return init(application);
    }

    /**
     * _init is guarded and runs once, but both config requests are sent again on every call, and
     * their callbacks overwrite the shared config.
     */
    public TelleLix init(Application application){
        _init(application);
        //获取APP后台配置，得到对应的URL地址
        getUrlConfig(application);
        //获取SDK配置信息
        getSDKConfig(application);
        // Widget-id loading also needs the common-param proxy; if it is not set yet,
        // loadAllWidgetIds returns early and setCommonParams retries it later.
        if(PConfig.DEBUG){
            loadAllWidgetIds();
        }
        return TelleLix.this;
    }

    /**
     * The isInit guard keeps a second call from registering the same lifecycle callbacks twice,
     * which would double every lifecycle event.
     */
    private void _init(Application application) {
        if (!isInit) {
            LogUtil.d(TAG, "start init");
            ProcessorCenter.register();
            this.context = application;
            // Kept in a field so setSDKOff can unregister this same instance later.
            this.mTrackActivityLifecycle = new TrackActivityLifecycle();
            application.registerActivityLifecycleCallbacks(mTrackActivityLifecycle);
            application.registerActivityLifecycleCallbacks(ProcessorCenter.coreAppState());
            application.registerActivityLifecycleCallbacks(ProcessorCenter.autoShowEventProcessor());
            application.registerActivityLifecycleCallbacks(CircleManager.getInstance());
            isInit = true;

            appStateManager = new AppStateManager();
        }
    }

    public TelleLix setDebugMode(boolean isDebug) {
        PConfig.DEBUG = isDebug;
        return TelleLix.this;
    }

    /**
     * The callback is stored only when debug is on; turning debug off leaves any earlier weak
     * reference in place.
     */
    public TelleLix setDebugMode(boolean isDebug, IDebugLogCallback callback) {
        PConfig.DEBUG = isDebug;
        if (isDebug) {
            setDebugLogCallbackWeakReference(callback);
        }
        return TelleLix.this;
    }

    private boolean isInit;

    /**
     * Starts true; other code clears it with setIsColdStart.
     */
    private boolean isColdStart = true;

    public AppStateManager coreAppState() {
        return appStateManager;
    }

    public Context getContext() {
        return context;
    }


    /**
     * Lazily creates the single instance; init must still be called on it before lifecycle
     * tracking or config fetching happens.
     */
    public static synchronized TelleLix getInstance() {
        if (mTelleLix == null) {
            synchronized (TelleLix.class) {
                if (mTelleLix == null) {
                    mTelleLix = new TelleLix();
                }
            }
        }
        return mTelleLix;
    }

    private boolean isConfigClick;

    /**
     * Sets the flag read by isConfigClick before the circle UI starts, so code that checks the
     * flag sees the mode as active.
     */
    public TelleLix startCycleClick() {
        isConfigClick = true;
        CircleManager.getInstance().launchCircle();
        return TelleLix.this;
    }

    public TelleLix showCheckView(boolean show) {
        if (show)
            CircleManager.getInstance().showWidgetListView();
        else
            CircleManager.getInstance().removeWidgetListView();
        return TelleLix.this;
    }

    /**
     * Clears the mode flag, detaches CircleManager from the event bus, then removes its floating
     * views.
     */
    public void stopCycleClick() {
        isConfigClick = false;
        EventBus.getDefault().unregister(CircleManager.getInstance());
        CircleManager.getInstance().removeFloatViews();
    }

    /**
     * Static map from widget id to page info, filled from the app_rep object of the SDK config;
     * isNeedTrack and getPageID look up ids here.
     */
    public static HashMap<String, WidgetInfo> widgetInfos = new HashMap<>();


    public Map<String, String> businessParams = new HashMap<>();

    /**
     * Replaces the map's contents instead of the map, so anyone holding the map from
     * getBusinessParams sees the new values.
     */
    public TelleLix setBusinessParams(Map<String, String> businessParams) {
        this.businessParams.clear();
        this.businessParams.putAll(businessParams);
        return mTelleLix;
    }

    public Map<String, String> getBusinessParams() {
        return businessParams;
    }

    public boolean isConfigClick() {
        return isConfigClick;
    }

    public void setIsColdStart(boolean isColdStart) {
        this.isColdStart = isColdStart;
    }

    public boolean getIsColdStart() {
        return isColdStart;
    }

    private TrackActivityLifecycle mTrackActivityLifecycle;

    public String getAppKey() {
        return TextUtils.isEmpty(appKey) ? "YOUR_APP_KEY" : appKey;
    }
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Asks for user behavior over the last two minutes: from now minus 2*60*1000 = 120000 ms to
     * now, passed as decimal millisecond strings.
     */
    public void simulate() {
        GetUserBehavior.getINSTANCE().getUserBehavior("" + (System.currentTimeMillis() - 2 * 60 * 1000), "" + System.currentTimeMillis());
    }

    private String obatchid;

    public void setOBatchid(String obatchid) {
        this.obatchid = obatchid;
    }

    public String getObatchid() {
        return obatchid;
    }

    /**
     * The type check only prints a stack trace; the tag is still set on any view, so unsupported
     * views are tagged as well.
     */
    public void trackListData(final View banner, final List<String> bannerContents) {
        if (!(banner instanceof AdapterView)
                && !ClassExistHelper.instanceOfAndroidXRecyclerView(banner)
                && !ClassExistHelper.instanceOfSupportViewPager(banner)
                && !ClassExistHelper.instanceOfSupportRecyclerView(banner)) {
            new IllegalArgumentException("当前只支持AdapterView, ViewPager 和 RecyclerView ").printStackTrace();
        }
        // Tagging is routed through runOnUIThread, so calls from worker threads are posted instead
        // of touching the view off the main thread.
        TelleLix.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                banner.setTag(R.id.tag_data, bannerContents);
            }
        });
    }

    /**
     * On the main thread the runnable runs at once; otherwise an error is logged and it is posted,
     * so it runs later and the caller does not wait for it.
     */
    public static void runOnUIThread(final Runnable runnable) {
        if (ThreadUtils.runningOnUiThread()) {
            runnable.run();
        } else {
            LogUtil.e(TAG, "TelleLix API要求在主线程调用, 该方法将自动post到主线程执行");
            ThreadUtils.postOnUiThread(runnable);
        }
    }

    /**
     * Unlike the other tag setters, this one writes directly on the calling thread and ignores a
     * null view.
     */
    public void setViewInfo(View view, String info) {
        if (view == null) {
            return;
        }
        view.setTag(R.id.tag_view_info, info);
    }

    /**
     * Position is boxed into an Integer tag; a null view is not checked and fails inside the
     * posted runnable.
     */
    public void setViewPosition(final View view, final int position) {
        TelleLix.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                view.setTag(R.id.tag_view_pos, position);
            }
        });

    }

    /**
     * Loads every configured widget id once into allWidgetItems for the debug list view.
     */
    public void loadAllWidgetIds() {
        Map<String, String> commonParamsMap = commonParamProxy == null ? new HashMap<String, String>() : commonParamProxy.getCommonParams();
        // With no proxy or an empty proxy map there are no request parameters, so nothing is sent.
        if (commonParamsMap.size() == 0) {
            LogUtil.i(TAG, "获取所有配置控件信息缺少必要参数");
            return;
        }
        // A list that is already filled is never fetched again; only clearing or replacing it
        // through setAllWidgetItems allows another load.
        if (allWidgetItems.size() != 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        Map<String, String> c;
        // getCommonParams writes the string "null" for missing fields, so an absent apptypeid is
        // still sent as apptypeid=null; only a null proxy map leaves it out.
        if ((c = getInstance().getCommonParams()) != null) {
            String gValue = c.get("g");
            if (!TextUtils.isEmpty(gValue)) {
                params.put("apptypeid", gValue);
            }
        }

        params.put("resEncr", "1");   //是否加密
        HttpRequetManager.post(UrlConstant.URL_ALL_CONFIGS, params, null, new Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code 0 replaces the list; any other code, bad JSON or a missing field
                    // is dropped by the empty catch, so the old list stays.
                    if (json.getInt("code") == 0) {
                        JSONArray data = json.getJSONArray("data");
                        // Clearing before the loop means an entry that fails to parse leaves only
                        // the items read before it.
                        allWidgetItems.clear();
                        for (int i = 0; i < data.length(); i++) {
                            FloatWidgetIdListView.FloatWidgetItem floatWidgetItem = new FloatWidgetIdListView.FloatWidgetItem();
                            JSONObject object = (JSONObject) data.get(i);
                            floatWidgetItem.setWidgetId(object.getString("widget_id"));
                            floatWidgetItem.setPageName(object.getString("page_name"));
                            floatWidgetItem.setWidgetName(object.getString("widget_name"));
                            allWidgetItems.add(floatWidgetItem);
                        }
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * Debug list data; written by the widget-id response callback and replaced wholesale by
     * setAllWidgetItems.
     */
    private List<FloatWidgetIdListView.FloatWidgetItem> allWidgetItems = new ArrayList<>();

    /**
     * 获取配置信息----开关
     */
    private void getSDKConfig(Application application) {
        // Response fields are applied in order, so an exception stops every later assignment in
        // this callback.
        HttpRequetManager.get(UrlConstant.URL_SDK_CONFIG, null, new Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int onoff = object.optInt("onoff");
                    int reportnum = object.optInt("reportnum");
                    int onoff_app = object.optInt("onoff_app");
                    int onoff_h5 = object.optInt("onoff_h5");

                    String mints = object.optString("mints");
                    // Long.parseLong fails on an empty or missing mints value; the switch flags
                    // below then keep their earlier values.
                    PConfig.PAGE_MINUTE = Long.parseLong(mints);  //页面停留单位毫秒
                    // optInt gives 0 when shownum is absent, and addPageEvent then queues an
                    // upload on every added event.
                    PConfig.PAGE_REPORT_NUM = object.optInt("shownum");  //上报页面时长数


                    JSONObject app_rep = object.optJSONObject("app_rep");
                    // optJSONObject returns null for a missing app_rep, so keys() throws; the
                    // exception also skips the h5 info and the switch flags.
                    Iterator<String> keys = app_rep.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONObject jsonObject = app_rep.getJSONObject(key);
                        String pgid = jsonObject.optString("pgid");

                        WidgetInfo widgetInfo = new WidgetInfo();
                        widgetInfo.setPageId(pgid);
                        // Entries are added but never removed, so ids from an earlier config
                        // response stay trackable after a later one.
                        widgetInfos.put(key, widgetInfo);
                    }

                    // Null when h5_rep is absent; readers of this static field must allow for
                    // that.
                    h5WidgetInfo = object.optJSONObject("h5_rep");


                    PConfig.REPORT_ONFF = onoff == 1;
                    PConfig.REPORT_NUM = reportnum;

                    // App and H5 reporting each need the master switch too, for example onoff=1
                    // and onoff_app=0 gives REPORT_ONFF true and REPORT_ON_APP false.
                    PConfig.REPORT_ON_APP = PConfig.REPORT_ONFF && onoff_app == 1;
                    PConfig.REPORT_ON_H5 = PConfig.REPORT_ONFF && onoff_h5 == 1;
                    LogUtil.d(TAG, "onResponse: " + response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                LogUtil.d(TAG, "CDN 配置请求失败");
            }
        });
    }

    /**
     * Raw h5_rep object from the latest SDK config response, kept unparsed.
     */
    public static JSONObject h5WidgetInfo;

    /**
     * 获取所有配置的URL
     */
    private void getUrlConfig(Application application) {
        // Remote URLs replace the UrlConstant defaults only when their key is present and
        // non-empty, so a partial response keeps the defaults for the rest.
        HttpRequetManager.get(UrlConstant.URL_CONFIG, null, new Callback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    //更新配置的URL地址
                    JSONObject reportObj = object.getJSONObject("report");
                    if (null != reportObj) {
                        //用户行为URL地址
                        if (reportObj.has("saveUserBehaviorInfoV4")) {
                            String urlBehavior = reportObj.getString("saveUserBehaviorInfoV4");
                            // Example: saveUserBehaviorInfoV4 set to "" keeps the existing
                            // URL_SAVE_BEHAVIOR_V2.
                            UrlConstant.URL_SAVE_BEHAVIOR_V2 = TextUtils.isEmpty(urlBehavior) ? UrlConstant.URL_SAVE_BEHAVIOR_V2 : urlBehavior;
                        }
                        //页面时长的URL地址
                        if (reportObj.has("savePageDurationInfo")) {
                            String urlPageTime = reportObj.getString("savePageDurationInfo");
                            UrlConstant.URL_PAGE_TIME = TextUtils.isEmpty(urlPageTime) ? UrlConstant.URL_PAGE_TIME : urlPageTime;
                        }
                    }

                    //签名相关URL地址
                    JSONObject signObj = object.getJSONObject("sign");
                    if (null != signObj) {
                        if (signObj.has("checkWidgetId")) {
                            String urlCheck = signObj.getString("checkWidgetId");
                            UrlConstant.URL_CHECK_WIDGETID = TextUtils.isEmpty(urlCheck) ? UrlConstant.URL_CHECK_WIDGETID : urlCheck;
                        }
                        if (signObj.has("saveConfig")) {
                            String urlSaveConfig = signObj.getString("saveConfig");
                            UrlConstant.URL_SAVE_ID_CONFIG = TextUtils.isEmpty(urlSaveConfig) ? UrlConstant.URL_SAVE_ID_CONFIG : urlSaveConfig;
                        }
                    }
                    LogUtil.d(TAG, "onResponse: " + response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                LogUtil.d(TAG, "Url 配置请求失败");
            }
        });
    }

    /**
     * An empty id or one not listed in the app_rep config is not tracked.
     */
    public static boolean isNeedTrack(String widgetId) {
        return !TextUtils.isEmpty(widgetId) && widgetInfos.containsKey(widgetId);
    }

    public static String getPageID(String widgetId) {
        if (isNeedTrack(widgetId)) {
            // Safe to dereference because isNeedTrack has just checked that the key exists; the
            // stored page id itself can still be empty.
            return widgetInfos.get(widgetId).getPageId();
        }
        return null;
    }

    /**
     * Config record per widget; the shown SDK config parsing sets only the page id.
     */
    public static class WidgetInfo implements Serializable {
        private String widget_id;
        private String page_id;

        public String getWidgetId() {
            return widget_id;
        }

        public void setWidgetId(String widget_id) {
            this.widget_id = widget_id;
        }

        public String getPageId() {
            return page_id;
        }

        public void setPageId(String page_id) {
            this.page_id = page_id;
        }
    }

    /**
     * Only stored and reported by isSdkOff; setSDKOff also re-registers the callbacks according to
     * the value passed.
     */
    private boolean isSdkOff = false;
    /**
     * Same shape as trackListData: the type check only prints, and the boolean tag is set on the
     * main thread either way.
     */
    public void setListViewNomatterPos(final View banner, final boolean isNomatter) {
        if (!(banner instanceof AdapterView)
                && !ClassExistHelper.instanceOfAndroidXRecyclerView(banner)
                && !ClassExistHelper.instanceOfSupportViewPager(banner)
                && !ClassExistHelper.instanceOfSupportRecyclerView(banner)) {
            new IllegalArgumentException("当前只支持AdapterView, ViewPager 和 RecyclerView ").printStackTrace();
        }
        TelleLix.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                 banner.setTag(R.id.tag_no_matter_pos, isNomatter);
            }
        });
    }

    /**
     * Throws NullPointerException when the proxy or its map is null; otherwise it records appver
     * and, in debug mode, tries the widget-id load that init may have skipped.
     */
    public void setCommonParams(ICommonParamProxy iCommonParamsProxy) {
        this.commonParamProxy = iCommonParamsProxy;
        if (iCommonParamsProxy == null) {
            throw new NullPointerException("需设置ICommonParamProxy代理");
        }
        Map<String, String> params = iCommonParamsProxy.getCommonParams();
        if (params == null) {
            throw new NullPointerException("需设置ICommonParamProxy代理");
        }
        //配置APPVER
        PConfig.APP_VER = params.get("appver");
        if(PConfig.DEBUG){
            loadAllWidgetIds();
        }
    }

    /**
     * Renames host fields to short keys and turns every null or empty value into the literal
     * string "null", so callers always get the full key set.
     */
    public Map<String, String> getCommonParams() {

        // No null check on the proxy, so calling this before setCommonParams throws.
        Map<String, String> params = commonParamProxy.getCommonParams();
        Map<String, String> param = new HashMap<>();
        if (params == null) {
            return param;
        }

        //支持getCommonParams之后获取appver
        PConfig.APP_VER = params.get("appver");

        param.put("a", TextUtils.isEmpty(params.get("imei")) ? "null" : params.get("imei"));
        param.put("b", TextUtils.isEmpty(params.get("deviceid")) ? "null" : params.get("deviceid"));
        param.put("c", TextUtils.isEmpty(params.get("oaid")) ? "null" : params.get("oaid"));
        param.put("d", TextUtils.isEmpty(params.get("muid")) ? "null" : params.get("muid"));
        param.put("e", TextUtils.isEmpty(params.get("accid")) ? "null" : params.get("accid"));
        param.put("f", TextUtils.isEmpty(params.get("aaid")) ? "null" : params.get("aaid"));
        param.put("g", TextUtils.isEmpty(params.get("apptypeid")) ? "null" : params.get("apptypeid"));
        param.put("h", TextUtils.isEmpty(params.get("appcqid")) ? "null" : params.get("appcqid"));
        param.put("i", TextUtils.isEmpty(params.get("appqid")) ? "null" : params.get("appqid"));
        param.put("j", TextUtils.isEmpty(params.get("appver")) ? "null" : params.get("appver"));
        param.put("k", TextUtils.isEmpty(params.get("appverint")) ? "null" : params.get("appverint"));
        param.put("l", TextUtils.isEmpty(params.get("os")) ? "null" : params.get("os"));
        param.put("m", TextUtils.isEmpty(params.get("osversion")) ? "null" : params.get("osversion"));
        param.put("n", TextUtils.isEmpty(params.get("device")) ? "null" : params.get("device"));
        param.put("o", TextUtils.isEmpty(params.get("devicebrand")) ? "null" : params.get("devicebrand"));
        param.put("p", TextUtils.isEmpty(params.get("province")) ? "null" : params.get("province"));
        param.put("q", TextUtils.isEmpty(params.get("city")) ? "null" : params.get("city"));
        param.put("r", TextUtils.isEmpty(params.get("country")) ? "null" : params.get("country"));
        param.put("s", TextUtils.isEmpty(params.get("pixel")) ? "null" : params.get("pixel"));
        param.put("t", TextUtils.isEmpty(params.get("network")) ? "null" : params.get("network"));
        param.put("u", TextUtils.isEmpty(params.get("istourist")) ? "null" : params.get("istourist"));
        param.put("v", TextUtils.isEmpty(params.get("obatchid")) ? "null" : params.get("obatchid"));
        param.put("w", TextUtils.isEmpty(params.get("isyueyu")) ? "null" : params.get("isyueyu"));
        param.put("x", TextUtils.isEmpty(params.get("language")) ? "null" : params.get("language"));
        param.put("y", TextUtils.isEmpty(params.get("devicePixelRatio")) ? "null" : params.get("devicePixelRatio"));

        //sdkinfo
        param.put("z", "1.0.7");

        param.put("oa", "1.0.4");

        param.put("ob", TextUtils.isEmpty(params.get("appvers")) ? "null" : params.get("appvers"));
        param.put("oc", TextUtils.isEmpty(params.get("appversint")) ? "null" : params.get("appversint"));
        param.put("od", TextUtils.isEmpty(params.get("srcplat")) ? "null" : params.get("srcplat"));
        param.put("oe", TextUtils.isEmpty(params.get("srcqid")) ? "null" : params.get("srcqid"));
        // Same empty-to-"null" rule as the lines above, written with the condition inverted.
        param.put("of", !TextUtils.isEmpty(params.get("userinfo")) ? params.get("userinfo") : "null");

        return param;
    }


    /**
     * 是否关闭sdk
     */
    public void setSDKOff(boolean isSdkOff) {
        this.isSdkOff = isSdkOff;
        // context is set only by _init, so before init this just stores the flag and changes no
        // registrations.
        if (context instanceof Application) {
            Application application = (Application) context;
            if (mTrackActivityLifecycle != null) {
                application.unregisterActivityLifecycleCallbacks(mTrackActivityLifecycle);
            }
            application.unregisterActivityLifecycleCallbacks(ProcessorCenter.coreAppState());
            application.unregisterActivityLifecycleCallbacks(ProcessorCenter.autoShowEventProcessor());
            application.unregisterActivityLifecycleCallbacks(CircleManager.getInstance());
            if (!isSdkOff) {
                // Recreated if missing so turning the SDK back on works even when the lifecycle
                // tracker was never built.
                if (mTrackActivityLifecycle == null) {
                    mTrackActivityLifecycle = new TrackActivityLifecycle();
                }
                application.registerActivityLifecycleCallbacks(mTrackActivityLifecycle);
                application.registerActivityLifecycleCallbacks(ProcessorCenter.coreAppState());
                application.registerActivityLifecycleCallbacks(ProcessorCenter.autoShowEventProcessor());
                application.registerActivityLifecycleCallbacks(CircleManager.getInstance());
            }
        }
    }

    public boolean isSdkOff() {
        return isSdkOff;
    }

    /**
     * Returns the live list, not a copy; changes by the caller affect the already-loaded check in
     * loadAllWidgetIds.
     */
    public List<FloatWidgetIdListView.FloatWidgetItem> getAllWidgetItems() {
        return allWidgetItems;
    }


    public void setAllWidgetItems(List<FloatWidgetIdListView.FloatWidgetItem> allWidgetItems) {
        this.allWidgetItems = allWidgetItems;
    }

    /**
     * Page-duration state shared by the savePageEvent methods; the volatile fields may be read
     * outside their synchronized blocks.
     */
    public volatile long PAGE_ENTER_TIME;
    public volatile long PAGE_EXIT_TIME;
    public Set<String> idSets = new HashSet<>();
    /**
     * An empty string here means no page is pending; savePageEvent(String) uses it to detect the
     * first page and the no-arg version resets it to empty.
     */
    public volatile String LAST_PAGE_ID = ""; //最后一个页面ID
    public volatile String CURRENT_PAGE_ID = ""; //当前页面ID
    /**
     * Upload runs on the network executor so the caller, often inside a synchronized save method,
     * does not block on I/O.
     */
    public void addPageEvent(PageEvent pageEvent) {
        pageEventList.add(pageEvent);
        LogUtil.i("页面时长：", pageEvent.getPageID()+","+pageEvent.toString());

        //达到上报条件进行上报
        if (pageEventList.size() >= PConfig.PAGE_REPORT_NUM) {
            ThreadManager.get().mNetIOExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ProcessorCenter.eventUploader.uploadPageEvents();
                }
            });
        }
    }

    /**
     * Records a switch to currentPageId, but a switch counts only if the pending page stayed at
     * least PConfig.PAGE_MINUTE ms; shorter visits are folded into it.
     */
    public synchronized void savePageEvent(String currentPageId) {
        if (!TextUtils.isEmpty(currentPageId)) {
            if (!currentPageId.equals(LAST_PAGE_ID)) {
                //最后一个页面等于""时，第一次给最后赋值
                if ("".equals(LAST_PAGE_ID)) {
                    PAGE_EXIT_TIME = System.currentTimeMillis();
                    PAGE_ENTER_TIME = System.currentTimeMillis();
                    LAST_PAGE_ID = currentPageId;
                } else {
                    //不是第一次
                    //判断当前与上一次的时间间隔是否达到 PAGE_MINUTE
                    if (System.currentTimeMillis() - PAGE_ENTER_TIME >= PConfig.PAGE_MINUTE) {
                        PAGE_EXIT_TIME = System.currentTimeMillis();
                        //最后一个页面为空时不上报
                        if (!TextUtils.isEmpty(LAST_PAGE_ID)) {
                            // lastPageIsApp is set elsewhere and decides whether the pending page
                            // is recorded as an app page or an H5 page.
                            if (lastPageIsApp) {
                                PageEvent pageEvent = PageEvent.makeAppPageEvent(LAST_PAGE_ID,
                                        PAGE_ENTER_TIME,
                                        PAGE_EXIT_TIME);
                                addPageEvent(pageEvent);
                                LogUtil.d("zz", "上一个页面展现是app: " + LAST_PAGE_ID);
                            } else {
                                PageEvent pageEvent = PageEvent.makeH5PageEvent(LAST_PAGE_ID,
                                        PAGE_ENTER_TIME,
                                        PAGE_EXIT_TIME);
                                addPageEvent(pageEvent);
                                LogUtil.d("zz", "上一个页面展现是h5: " + LAST_PAGE_ID);
                            }
                        }
                        // The new page is timed from now, not from when the earlier ignored switch
                        // happened.
                        PAGE_ENTER_TIME = System.currentTimeMillis();
                        LAST_PAGE_ID = currentPageId;
                    }
                }
            }
        }
    }

    /**
     * Same rule as savePageEvent(String) without the first-page branch, and the from label is
     * added to the logs; with an empty LAST_PAGE_ID it only starts timing the new page.
     */
    public synchronized void savePageEvenTest(String currentPageId, String from) {
        if (!TextUtils.isEmpty(currentPageId)) {
            if (!currentPageId.equals(LAST_PAGE_ID)) {
                //判断当前与上一次的时间间隔是否达到 PAGE_MINUTE
                if (System.currentTimeMillis() - PAGE_ENTER_TIME >= PConfig.PAGE_MINUTE) {
                    PAGE_EXIT_TIME = System.currentTimeMillis();
                    //最后一个页面为空时不上报
                    if (!TextUtils.isEmpty(LAST_PAGE_ID)) {
                        if (lastPageIsApp) {
                            PageEvent pageEvent = PageEvent.makeAppPageEvent(LAST_PAGE_ID,
                                    PAGE_ENTER_TIME,
                                    PAGE_EXIT_TIME);
                            addPageEvent(pageEvent);
                            LogUtil.d("zz", from + "上一个页面展现是app: " + LAST_PAGE_ID);
                        } else {
                            PageEvent pageEvent = PageEvent.makeH5PageEvent(LAST_PAGE_ID,
                                    PAGE_ENTER_TIME,
                                    PAGE_EXIT_TIME);
                            addPageEvent(pageEvent);
                            LogUtil.d("zz", from + "上一个页面展现是h5: " + LAST_PAGE_ID);
                        }
                    }
                    PAGE_ENTER_TIME = System.currentTimeMillis();
                    LAST_PAGE_ID = currentPageId;
                }
            }
        }
    }

    /**
     * Flushes the pending page, for example when leaving the app, provided it lasted at least
     * PAGE_MINUTE; a shorter stay is neither recorded nor reset.
     */
    public synchronized void savePageEvent() {
        if (System.currentTimeMillis() - PAGE_ENTER_TIME >= PConfig.PAGE_MINUTE) {
            PAGE_EXIT_TIME = System.currentTimeMillis();
            LogUtil.d("zz", "上一个页面的pageId----: " + LAST_PAGE_ID);
            //最后一个页面为空时不上报
            if (!TextUtils.isEmpty(LAST_PAGE_ID)) {
                if (lastPageIsApp) {
                    PageEvent pageEvent = PageEvent.makeAppPageEvent(LAST_PAGE_ID,
                            PAGE_ENTER_TIME,
                            PAGE_EXIT_TIME);
                    addPageEvent(pageEvent);
                    LogUtil.d("zz", "上一个页面展现是app: " + LAST_PAGE_ID);
                } else {
                    PageEvent pageEvent = PageEvent.makeH5PageEvent(LAST_PAGE_ID,
                            PAGE_ENTER_TIME,
                            PAGE_EXIT_TIME);
                    addPageEvent(pageEvent);
                    LogUtil.d("zz", "上一个页面展现是h5: " + LAST_PAGE_ID);
                }
            }
            PAGE_ENTER_TIME = System.currentTimeMillis();
            // Clearing the id makes the next savePageEvent(String) take its first-page branch and
            // start timing fresh.
            LAST_PAGE_ID = "";
        }
    }

    public volatile boolean lastPageIsApp = true;
    /**
     * Event buffer filled by addPageEvent and drained by the uploader.
     */
    public List<PageEvent> pageEventList = new ArrayList<>();

    public void setDialogInfo(Dialog dialog, String info) {
    }


    /**
     * Held weakly so the SDK does not keep the host's callback, such as an activity, alive; the
     * host must keep its own reference or the callback may be collected.
     */
    private WeakReference<IDebugLogCallback> iDebugLogCallbackWeakReference;

    private void setDebugLogCallbackWeakReference(IDebugLogCallback callback) {
        this.iDebugLogCallbackWeakReference = new WeakReference<IDebugLogCallback>(callback);
    }

    /**
     * Returns null until setDebugMode with a callback has run in debug mode, and the referent may
     * already be cleared.
     */
    public WeakReference<IDebugLogCallback> getiDebugLogCallbackWeakReference() {
        return iDebugLogCallbackWeakReference;
    }

    /**
     * 返回内部悬浮窗debug信息接口
     */
    public interface IDebugLogCallback {
        /**
         * 返回点击事件信息
         */
        void logClickViewNode(final ViewNode widgetNode);

        /**
         * 返回曝光事件信息
         */
        void logImpViewNode(final ViewNode widgetNode);
    }
}
