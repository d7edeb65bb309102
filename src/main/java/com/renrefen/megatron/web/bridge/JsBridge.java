/*
 * Exposes native app features to web pages running in a WebView. Each @JavascriptInterface method
 * receives one argument (a String, JSONObject or JSONArray that toJsonString turns into JSON text)
 * and a CompletionHandler, and answers through the send helpers at the bottom, which use Gson to
 * serialize a map holding a numeric status and optional data. These methods run on the WebView's
 * JavaScript thread, not the UI thread, so anything that touches dialogs, activities or the page
 * is posted to mainHandler, which runs on the main looper. Changes to the page go through the
 * PageController attached with setPageController. The context field is shared by every call: a few
 * methods fill it with the application context, and release() clears it and drops any queued
 * main-thread work.
 */
package com.renrefen.megatron.web.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.gx.easttv.core.common.utils.ActivityUtils;
import com.gx.easttv.core.common.utils.DensityUtils;
import com.gx.easttv.core.common.utils.HashUtils;
import com.gx.easttv.core.common.utils.MainThreadHandler;
import com.pelraria.lib.common.util.StringConvertUtils;
import com.renrefen.megatron.R;
import com.renrefen.megatron.startup.PageAdInfo;
import com.renrefen.megatron.common.bean.Achievement;
import com.renrefen.megatron.common.bean.ShareInfo;
import com.renrefen.megatron.common.bean.Wallet;
import com.renrefen.megatron.common.login.LoginCallbackManager;
import com.renrefen.megatron.common.login.callback.ActivityCallback;
import com.renrefen.megatron.common.dialog.TaskSignReminderDialog;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.common.net.DataConsumer;
import com.renrefen.megatron.common.net.RequestHelper;
import com.renrefen.megatron.common.net.ResultCallback;
import com.renrefen.megatron.common.promotion.RewardLauncher;
import com.renrefen.megatron.common.wallet.VirtualMoneyManager;
import com.renrefen.megatron.common.serverbean.ServerUserBean;
import com.renrefen.megatron.login.auth.LoginManager;
import com.renrefen.megatron.main.TopActivityTracker;
import com.renrefen.megatron.my.like.LoginStateHelper;
import com.renrefen.megatron.my.account.UserInfoRepository;
import com.renrefen.megatron.report.pio.ActiveEvent;
import com.renrefen.megatron.report.pio.ActiveEventReporter;
import com.renrefen.megatron.setting.callback.CallbackDispatcher;
import com.renrefen.megatron.setting.presenter.AccountFlow;
import com.renrefen.megatron.setting.presenter.LoginHelper;
import com.renrefen.megatron.setting.calendar.CalendarEvents;
import com.renrefen.megatron.setting.calendar.CalendarReminderManager;
import com.renrefen.megatron.global.CloudControlManager;
import com.renrefen.megatron.share.ShareHelper;
import com.renrefen.megatron.task.achievement.AchievementCallback;
import com.renrefen.megatron.task.TaskRouter;
import com.renrefen.megatron.task.logic.StatisticsHelper;
import com.renrefen.megatron.tel.manager.PhoneCallManager;
import com.renrefen.permission.easypermission.EasyPermission;
import com.renrefen.permission.easypermission.runtime.group.PermissionGroup;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.business.app.channel.DeviceReport;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.permission.PermissionRequestHandler;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.toast.compat.rom.permission.CallPermissionChecker;
import com.pelraria.business.common.toast.compat.rom.permission.AlternateRomPermissionChecker;
import com.pelraria.business.common.toast.compat.rom.permission.RomTypeDetector;
import com.pelraria.lib.common.dsbridge.CompletionHandler;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.systembar.StatusBarUtil;
import com.pelraria.lib.common.util.ApkFileUtils;
import com.pelraria.lib.common.util.ClipboardUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.NumberUtils;
import com.fenvenex.shadow.branch.RewardVideoLoader;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.StateFlag;

import net.jalvavan.easttv.thirdplatform.share.utils.ImageSaver;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one host page. The host attaches a PageController before page calls that
 * change the UI arrive, and calls release() when the page goes away. After release, methods that
 * check the context field reply with the error status, while methods that use currentContext()
 * fall back to the application context.
 */
public class JsBridge {
    /**
     * Js桥接名称
     */
    public static final String JS_BRIDGE_NAME = "MegatronJsNative";
    /**
     * Shared by all bridge calls and read from both the JavaScript thread and posted runnables.
     * getAppInfo, toLoginPage and toMobileLoginPage replace a null value with the application
     * context and keep it, so later calls on this bridge see that context. release() sets it back
     * to null.
     */
    protected Context context;
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread. Bridge calls
     * arrive on another thread, so dialogs, clipboard access, activity lookups and all
     * PageController calls go through this handler.
     */
    protected MainThreadHandler mainHandler;
    /**
     * Null until setPageController is called. Posted runnables check it before use; when it is
     * missing they skip the page change but still reply success.
     */
    protected PageController pageController;
    private String pendingData;

    /**
     * The handler is created here so it exists before a page controller is attached. The context
     * is stored exactly as given and may be null; the null checks and currentContext() deal with
     * that later.
     */
    public JsBridge(Context context) {
        this.context = context;
        mainHandler = new MainThreadHandler(Looper.getMainLooper());
    }

    /**
     * Fallback order: the argument, then the context field, then the application-wide context. The
     * result is null only when all three are null. Example: after release() the field is null, so
     * currentContext() passes null and receives AppContext.getContext().
     */
    private Context resolveContext(Context context) {
        if (!CommonUtils.isNull(context)) {
            return context;
        }
        if (!CommonUtils.isNull(this.context)) {
            return this.context;
        }
        if (!CommonUtils.isNull(AppContext.getContext())) {
            return AppContext.getContext();
        }
        return null;
    }

    /**
     * Expects a JSON array of event objects with title, desc, dtStart (read as a long) and dtEnd
     * (read as a string). The JSON is parsed here on the JavaScript thread, so malformed input
     * replies the error right away. The writes start on the main thread because they need an
     * Activity and may show a permission prompt. An empty array replies success without an
     * Activity being needed.
     */
    @JavascriptInterface
    public void addCalendarEventWithPermissions(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        final String json = toJsonString(argJson);
        if (CommonUtils.isNull(context) || CommonUtils.isNullOrEmptyString(json)) {
            sendError(handler);
            return;
        }
        try {
            final JSONArray events = new JSONArray(json);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // findActivity can return null; for a non-empty array the first step then
                    // replies the error and writes nothing.
                    addCalendarEvents(ActivityUtils.findActivity(context), events, 0, handler);
                }
            });
        } catch (JSONException e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 逐条写入日历事件：第一条请求日历权限，其后各条已有权限；全部写入后回调成功
     */
    private void addCalendarEvents(final Activity activity, final JSONArray events, final int index,
                                   final CompletionHandler<String> handler) {
        // Reaching an index past the end means every earlier write reported success. For example,
        // with three events the call with index 3 is the one that replies status 1. This is the
        // only place in the chain that sends success.
        if (index >= events.length()) {
            sendSuccess(handler);
            return;
        }
        // optJSONObject returns null when the element is not an object, for example the string in
        // ["x",{...}]. That stops the chain with the error reply, and any events written before
        // that element stay written.
        JSONObject event = events.optJSONObject(index);
        if (CommonUtils.isNull(activity) || CommonUtils.isNull(event)) {
            sendError(handler);
            return;
        }
        // The next index is started only from this event's callback. So the writes run one at a
        // time in array order, and the first false result ends the chain with a single error
        // reply.
        CalendarEvents.addEventWithPermission(activity, event.optString("title"), event.optString("desc"),
                event.optLong("dtStart"), event.optString("dtEnd"), success -> {
                    if (success) {
                        addCalendarEvents(activity, events, index + 1, handler);
                    } else {
                        sendError(handler);
                    }
                });
    }

    /**
     * 一键绑手机
     */
    @JavascriptInterface
    public void bindMobile(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        // The account checks run in order. A user who is not logged in gets -10001. If
        // isLoggedInNotDefault() is false, the user gets -10002. Both replies are sent before the
        // argument is looked at.
        AccountManager accountManager = AccountManager.getInstance(context);
        if (!accountManager.isLogin()) {
            sendStatus(handler, -10001);
            return;
        }
        if (!accountManager.isLoggedInNotDefault()) {
            sendStatus(handler, -10002);
            return;
        }
        // The argument only has to be non-empty JSON text; none of its fields are read by this
        // method.
        String json = toJsonString(argJson);
        if (CommonUtils.isNullOrEmptyString(json)) {
            sendError(handler);
            return;
        }
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // checkAccountInfo runs the bind flow on the main thread. onSuccess
                        // replies status 1, onError and onCancel reply the generic error, and
                        // onAccountChanged replies status 201 with no data key.
                        AccountFlow.checkAccountInfo(context, true, new AccountFlow.BindFlowCallback() {
                            @Override
                            public void onSuccess() {
                                sendSuccess(handler);
                            }

                            @Override
                            public void onError(String str, String str1) {
                                sendError(handler);
                            }

                            @Override
                            public void onCancel() {
                                sendError(handler);
                            }

                            @Override
                            public void onAccountChanged() {
                                sendResult(Integer.valueOf(201), null, handler);
                            }
                        });
                    } catch (Exception e) {
                        LogUtils.error(e);
                        sendError(handler);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 绑定微信
     */
    @JavascriptInterface
    public void bindWX(Object argJson, final CompletionHandler<String> handler) {
        // currentContext() is used for the login checks, so they still work after release()
        // through the application context. The flow started below receives the context field.
        Context activityContext = currentContext();
        if (CommonUtils.isNull(activityContext)) {
            sendError(handler);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(activityContext);
        if (!accountManager.isLogin()) {
            sendStatus(handler, -10001);
            return;
        }
        if (!accountManager.isLoggedInNotDefault()) {
            sendStatus(handler, -10002);
            return;
        }
        String json = toJsonString(argJson);
        if (CommonUtils.isNullOrEmptyString(json)) {
            sendError(handler);
            return;
        }
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // onAlreadyBound replies status 301 with no data. On error the reply is
                        // sent first, and then the second message string, if not empty, is shown
                        // as a toast.
                        LoginHelper.fetchAccountInfo(context, new LoginHelper.CancelableLoginCallback() {
                            @Override
                            public void onAlreadyBound() {
                                sendResult(Integer.valueOf(301), null, handler);
                            }

                            @Override
                            public void onSuccess(LoginInfo loginInfo) {
                                sendSuccess(handler);
                            }

                            @Override
                            public void onError(String str, String str1) {
                                sendError(handler);
                                if (!CommonUtils.isNullOrEmptyString(str1)) {
                                    ToastUtils.show(str1);
                                }
                            }

                            @Override
                            public void onCancel() {
                                sendError(handler);
                            }
                        });
                    } catch (Exception e) {
                        LogUtils.error(e);
                        sendError(handler);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 关闭签到提醒
     */
    @JavascriptInterface
    public void closeSignRemind(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        // The login check runs on the JavaScript thread before anything is posted. Only the
        // reminder change itself is done on the main thread.
        if (!AccountManager.getInstance(context).isLogin()) {
            sendStatus(handler, -10001);
            return;
        }
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // closeReminder reports through a boolean callback: true replies success and
                    // false replies the generic error.
                    CalendarReminderManager.closeReminder(context, haveClose -> {
                        if (haveClose) {
                            sendSuccess(handler);
                        } else {
                            sendError(handler);
                        }
                    });
                }
            });
        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 完成界面
     */
    @JavascriptInterface
    public void finishPage(Object argJson, final CompletionHandler<String> handler) {
        // The reply is sent before finishPage is posted. The page therefore gets success even when
        // no controller is attached, and before the finish actually happens.
        sendSuccess(handler);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!CommonUtils.isNull(pageController)) {
                    pageController.finishPage();
                }
            }
        });
    }

    /**
     * 禁用返回键
     */
    @JavascriptInterface
    public void forceForbidBack(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        String json = toJsonString(argJson);
        if (CommonUtils.isNull(context) || CommonUtils.isNullOrEmptyString(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Back is forbidden only when is_force_forbid_back is the string "1". A missing key
            // gives an empty string, which allows back. A numeric 1 also works, because optString
            // turns the number into "1".
            boolean forbidBack = StringConvertUtils.isEquals((CharSequence) "1",
                    (CharSequence) jsonObject.optString("is_force_forbid_back"));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isNull(pageController)) {
                        pageController.setForbidBack(forbidBack);
                    }
                    // Success is sent from the runnable, after the flag has been handed to the
                    // controller, or after the change was skipped because no controller is
                    // attached.
                    sendSuccess(handler);
                }
            });
        } catch (JSONException e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 获取应用信息
     */
    @JavascriptInterface
    public void getAppInfo(Object argJson, final CompletionHandler<String> handler) {
        // Unlike most methods, this keeps the application context in the shared field when the
        // field is null. Later calls on this bridge then pass their context checks.
        if (CommonUtils.isNull(context)) {
            context = AppContext.getContext();
        }
        if (CommonUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        // Whatever getDeviceReportJson returns is placed under data. sendResult copies a Map into
        // a JSON object and passes any other value to Gson as it is.
        sendData(DeviceReport.getDeviceReportJson(), handler);
    }


    /**
     * 获取签到reminder列表审核状态
     */
    @JavascriptInterface
    public void getApprovalStatus(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Replies status 1 when the cloud config's isExamine() is true and 0
                    // otherwise, with no data key. Reading the config is posted to the main
                    // thread.
                    sendStatus(handler, CloudControlManager.getConfig().isExamine() ? 1 : 0);
                }
            });
        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 获取接口公参
     */
    @JavascriptInterface
    public void getCommonParams(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.info("JsBridge getCommonParams");
        Map<String, String> map = DeviceReport.getCommonParams();
        // An empty parameter map replies the generic error instead of sending an empty data
        // object.
        if (CommonUtils.isMapEmpty(map)) {
            sendError(handler);
            return;
        }
        sendData(map, handler);
    }

    /**
     * h5获取激励视频广告
     */
    @JavascriptInterface
    public void getNativeAds(Object argJson, final CompletionHandler<String> handler) {
        String json = toJsonString(argJson);
        if (CommonUtils.isNullOrEmptyString(json)) {
            sendError(handler);
            return;
        }
        // A null result from PageAdInfo.parse replies -70000, and a missing or empty page type
        // replies -70101. Both checks run before any ad is loaded.
        final PageAdInfo adInfo = PageAdInfo.parse(json);
        if (adInfo == null) {
            sendStatus(handler, -70000);
            return;
        }
        if (TextUtils.isEmpty(adInfo.getPageType())) {
            sendStatus(handler, -70101);
            return;
        }
        // Only requests that isVideoReward() accepts load anything. Any other kind of ad replies
        // the generic error.
        if (adInfo.isVideoReward()) {
            RewardVideoLoader.loadRewardVideo((Activity) context, adInfo.getPageType(), new RewardVideoListener() {
                @Override
                public void onLoad(StateFlag stateFlag) {
                    StatisticsHelper.reportPageType(adInfo.getPageType());
                    Map<String, String> map = new HashMap<>();
                    // After the page type is reported, onLoad replies 11 when the state flag is
                    // enabled and -70103 otherwise. Both replies carry an empty data object, {},
                    // because the empty map is not null.
                    sendResult(Integer.valueOf(stateFlag.isEnabled() ? 11 : -70103), map, handler);
                }

                @Override
                public void onError(RewardVideoError rewardVideoError) {
                    sendError(handler);
                }
            });
        } else {
            sendError(handler);
        }
    }

    /**
     * 获取状态栏、导航栏、刘海和主Tab高度
     */
    @JavascriptInterface
    public void getSceenConfig(Object argJson, final CompletionHandler<String> handler) {
        // The context is only checked here. The measurements inside the runnable use the context
        // field.
        if (CommonUtils.isNull(currentContext())) {
            sendError(handler);
            return;
        }
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The system bar and notch sizes come from StatusBarUtil, are converted with
                    // DensityUtils.px2dp and are cast to int. Any fractional part is truncated
                    // toward zero.
                    int statusBarHeight = (int) DensityUtils.px2dp(StatusBarUtil.getStatusBarHeight(context));
                    int navBarHeight = (int) DensityUtils.px2dp(StatusBarUtil.getNavigationBarHeight(context));
                    int notchHeight = (int) DensityUtils.px2dp(StatusBarUtil.getNotchHeight(context));
                    int notchWidth = (int) DensityUtils.px2dp(StatusBarUtil.getNotchWidth(context));
                    // The main tab height is read from a dimension resource and cast to whole
                    // pixels before conversion. Unlike the other values it is sent as a float.
                    float mainTabHeight = DensityUtils.px2dp((int) context.getResources()
                            .getDimension(R.dimen.main_tab_bar_height));
                    LogUtils.debug("StatusBarHeight>>" + statusBarHeight + "\nNavBarHeight>>" + navBarHeight + "\nNotchHeight>>" + notchHeight + "\nNotchWidth>>"
                            + notchWidth + "\nmainTabHeight>>" + mainTabHeight);
                    // A LinkedHashMap keeps the keys in insertion order in the JSON reply: status
                    // bar, nav bar, notch, then main tab.
                    Map<String, Object> map = new LinkedHashMap<>();
                    map.put("height_status_bar", statusBarHeight);
                    map.put("height_nav_bar", navBarHeight);
                    map.put("height_notch", notchHeight);
                    map.put("height_main_tab", mainTabHeight);
                    sendData(map, handler);
                }
            });
        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 获取签到提醒列表开关状态
     */
    @JavascriptInterface
    public void getSignRemindStatusWithDialog(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        if (!AccountManager.getInstance(context).isLogin()) {
            sendStatus(handler, -10001);
            return;
        }
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // When the reminder is already open, success is sent and no dialog is shown.
                    if (CalendarReminderManager.isReminderOpen(context)) {
                        sendSuccess(handler);
                        return;
                    }
                    // 未开启时先弹签到提醒弹窗，弹窗关闭后回传开关状态
                    TaskSignReminderDialog dialog = new TaskSignReminderDialog(context);
                    // The open button only requests the reminder and dismisses the dialog once the
                    // request answers. The reply comes from the dismiss listener below.
                    dialog.setOnOpenClickListener(() -> CalendarReminderManager.openReminder(context, haveOpen -> {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }));
                    // Each dismissal, whether through the open button or by closing the dialog,
                    // replies with status 1 or 0, read from isReminderOpen at that moment.
                    dialog.setOnDismissListener(d -> sendStatus(handler,
                            CalendarReminderManager.isReminderOpen(context) ? 1 : 0));
                    dialog.show();
                }
            });
        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }


    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public void getUserInfo(Object argJson, final CompletionHandler<String> handler) {
        Context cacheContext = currentContext();
        if (CommonUtils.isNull(cacheContext)) {
            sendError(handler);
            return;
        }
        LogUtils.info("JsBridge getUserInfo");
        // The login check uses the context from currentContext(). A logged-out user gets -10001
        // and no load is started.
        if (!AccountManager.getInstance(cacheContext).isLogin()) {
            sendStatus(handler, -10001);
            return;
        }
        // The reply waits for loadUserInfo. A null AccountInfo on success is treated like a
        // failure and replies the generic error.
        LoginStateHelper.loadUserInfo(new LoginStateHelper.LoginCallback() {
            @Override
            public void onFailure() {
                sendError(handler);
            }

            @Override
            public void onSuccess(AccountInfo info) {
                if (CommonUtils.isNull(info)) {
                    sendError(handler);
                    return;
                }
                sendAccountInfo(info, handler);
            }
        });
    }

    /**
     * The info argument is only checked for null. Every field sent is read from the AccountManager
     * singleton with the application context. nick_name_fit and avatar_url_fit repeat the nickname
     * and avatar values.
     */
    private void sendAccountInfo(AccountInfo info, CompletionHandler<String> handler) {
        if (CommonUtils.isNull(info)) {
            sendError(handler);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("accid", accountManager.getAccid());
        map.put("login_token", accountManager.getLoginToken());
        map.put("mobile", accountManager.getMobile());
        map.put("nick_name", accountManager.getNickname());
        map.put("avatar_url", accountManager.getFigureurl());
        map.put("nick_name_fit", accountManager.getNickname());
        map.put("avatar_url_fit", accountManager.getFigureurl());
        // The login type is turned into a string by concatenation, so the page always receives it
        // as a JSON string.
        map.put("login_type", "" + LoginStateHelper.getLoginType());
        map.put("login_type_v2", LoginStateHelper.getUserType());
        map.put("muid", com.pelraria.business.app.channel.DeviceInfo.getMuid());
        map.put("sm_deviceid", accountManager.getDeviceId());
        map.put("bind_account_type_wx", accountManager.hasPhoneAccount() ? "1" : "0");
        // The phone flag is the string "1" whenever a non-empty mobile number is stored and "0"
        // otherwise; flags are never sent as JSON booleans.
        map.put("bind_account_type_phone", !TextUtils.isEmpty(accountManager.getMobile()) ? "1" : "0");
        map.put("invite_code", accountManager.getInviteCode());
        map.put("user_register_time", accountManager.getRegDate());
        // Gson leaves out map entries whose value is null, so a missing mobile or invite code is
        // absent from data rather than sent as null.
        sendData(map, handler);
    }

    /**
     * 获取code，用以完成鉴权登陆
     */
    @JavascriptInterface
    public void getWxCodeBeforeAccessToken(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // onValues carries two values that are cast to String and passed to sendCode
                    // as code and state. onTexts is the failure path and replies the generic
                    // error.
                    LoginManager.authorizeWeChat(context, new CallbackDispatcher() {
                        @Override
                        public void onValues(Object value1, Object value2) {
                            sendCode((String) value1, (String) value2);
                        }

                        @Override
                        public void onTexts(String text1, String text2) {
                            sendError(handler);
                        }

                        // Declared on the anonymous callback so only it can use it. Only the code
                        // is sent, as data.code. The state value is received but not sent, and an
                        // empty code replies the error.
                        public void sendCode(String code, String state) {
                            if (CommonUtils.isNullOrEmptyString(code)) {
                                sendError(handler);
                                return;
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("code", code);
                            sendData(map, handler);
                        }
                    });
                }
            });
        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 关闭界面
     */
    @JavascriptInterface
    public void goBack(Object argJson, final CompletionHandler<String> handler) {
        // Replies before posting goBack, so the page gets success even when no controller is
        // attached.
        sendSuccess(handler);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!CommonUtils.isNull(pageController)) {
                    pageController.goBack();
                }
            }
        });
    }

    /**
     * h5请求的广告点击事件
     */
    @JavascriptInterface
    public void h5ClickNativeAds(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNullOrEmptyString(toJsonString(argJson))) {
            sendError(handler);
        }
    }

    /**
     * h5页面需要获取本地存的数据时方法
     */
    @JavascriptInterface
    public void h5GetCacheData(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(argJson);
        if (CommonUtils.isNullOrEmptyString(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing or empty cache_key replies -60000. Any other key, including one never
            // stored, is looked up with an empty-string default.
            String cacheKey = jsonObject.optString("cache_key");
            if (CommonUtils.isNullOrEmptyString(cacheKey)) {
                sendStatus(handler, -60000);
                return;
            }
            try {
                String cacheValue = CacheHelper.getString(cacheKey, "");
                // The stored value goes under data as a plain JSON string. An unset key and a key
                // stored with an empty value both give "".
                sendData(cacheValue, handler);
            } catch (Exception e) {
                e.printStackTrace();
                sendError(handler);
            }
        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * h5页面需要存本地存数据的方法
     */
    @JavascriptInterface
    public void h5SetCacheData(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(argJson);
        if (CommonUtils.isNullOrEmptyString(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String cacheKey = jsonObject.optString("cache_key");
            // optString returns an empty string when cache_value is missing, so the key is then
            // stored with "".
            String cacheValue = jsonObject.optString("cache_value");
            if (CommonUtils.isNullOrEmptyString(cacheKey)) {
                sendStatus(handler, -60000);
                return;
            }
            try {
                // The boolean returned by putString decides between the success reply and the
                // generic error.
                if (CacheHelper.putString(cacheKey, cacheValue)) {
                    sendSuccess(handler);
                } else {
                    sendError(handler);
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendError(handler);
            }
        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * h5显示广告动画弹框
     */
    @JavascriptInterface
    public void h5ShowNativeAdsDialog(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        String json = toJsonString(argJson);
        if (CommonUtils.isNullOrEmptyString(json)) {
            sendError(handler);
            return;
        }
        String mPageType = null;
        int mCoin = 0, isCanDouble = 0;
        String videoPageType = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Parse errors are only printed. The locals keep their defaults of null and 0, so bad
            // JSON ends in the -70101 reply below, because TextUtils.isEmpty(null) is true.
            mPageType = jsonObject.optString("pageType");
            mCoin = jsonObject.optInt("coin");
            isCanDouble = jsonObject.optInt("isCanDouble");
            videoPageType = jsonObject.optString("videoPageType");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copies to final locals so the lambda posted below can capture them.
        final String finalPageType = mPageType;
        final int finalCanDouble = isCanDouble;
        final int finalCoin = mCoin;
        final String finalVideoPageType = videoPageType;
        if (TextUtils.isEmpty(finalPageType)) {
            sendStatus(handler, -70101);
            return;
        }
        try {
            mainHandler.post(() -> {
                try {
                    // Every callback replies with data.operateType as a string: "1" on confirm,
                    // "0" on cancel, "3" after a successful video and "4" after a video error. The
                    // reply therefore depends on what the user did in the reward flow.
                    RewardLauncher.launchReward(context, finalPageType, finalCoin, finalCanDouble, finalVideoPageType, new RewardLauncher.RewardCallback() {
                        @Override
                        public void onConfirm() {
                            Map<String, String> resultMap = new HashMap<>();
                            resultMap.put("operateType", "1");
                            sendData(resultMap, handler);
                        }

                        @Override
                        public void onCancel() {
                            Map<String, String> resultMap = new HashMap<>();
                            resultMap.put("operateType", "0");
                            sendData(resultMap, handler);
                        }

                        @Override
                        public void onVideoSuccess() {
                            Map<String, String> resultMap = new HashMap<>();
                            resultMap.put("operateType", "3");
                            sendData(resultMap, handler);
                        }

                        @Override
                        public void onVideoError() {
                            Map<String, String> resultMap = new HashMap<>();
                            resultMap.put("operateType", "4");
                            sendData(resultMap, handler);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.error(e);
                    sendError(handler);
                }
            });
        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * h5页面点击事件统计
     */
    @JavascriptInterface
    public void h5StaticsClick(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        String json = toJsonString(argJson);
        if (CommonUtils.isNullOrEmptyString(json)) {
            sendError(handler);
            return;
        }
        JSONObject modelJson;
        Map<String, String> map = new LinkedHashMap<>();
        try {
            modelJson = new JSONObject(json);
            if (!CommonUtils.isNull(modelJson)) {
                // Copies every key that is not blank into an ordered map, with its value as a
                // string. A nested object or array becomes its JSON text through optString.
                Iterator<String> keys = modelJson.keys();
                while (keys.hasNext()) {
                    String keyStr = keys.next();
                    if (CommonUtils.isBlank(keyStr)) {
                        continue;
                    }
                    String value = modelJson.optString(keyStr);
                    map.put(keyStr, value);
                }
            }
            // An object with no usable keys, such as {} or one whose only key is blank, replies
            // -80001 instead of success.
            if (CommonUtils.isMapEmpty(map)) {
                sendStatus(handler, -80001);
                return;
            }
            try {
                sendSuccess(handler);
            } catch (Exception e) {
                LogUtils.error(e);
                sendError(handler);
            }
        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 是否隐藏首页Tab栏
     */
    @JavascriptInterface
    public void isHiddenTabbar(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        // The null check on the raw argument runs before toJsonString, so a null argument and an
        // argument of an unsupported type both reply the generic error.
        if (CommonUtils.isNull(argJson)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(argJson);
        if (CommonUtils.isBlank(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String isHidden = jsonObject.optString("isHidden");
            // The delay is read as a string and turned into a long through NumberUtils.toLong,
            // with 0 as the default argument. The tab bar is hidden only when isHidden is exactly
            // "1".
            long delay = NumberUtils.toLong(jsonObject.optString("delay"), 0l);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The hide and the success reply both run on the main thread, in that order.
                    TopActivityTracker.getInstance().postHiddenHomeTabBar("1".equals(isHidden), delay);
                    sendSuccess(handler);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            sendError(handler);
        }
    }

    /**
     * 获取签到reminder列表开关状态
     */
    @JavascriptInterface
    public void isSignRemindOpen(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        if (!AccountManager.getInstance(context).isLogin()) {
            sendStatus(handler, -10001);
            return;
        }
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Replies status 1 when the calendar reminder is open and 0 when it is not,
                    // with no data key. The check runs on the main thread.
                    sendStatus(handler, CalendarReminderManager.isReminderOpen(context) ? 1 : 0);
                }
            });
        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 页面是否支持下拉刷新
     */
    @JavascriptInterface
    public void nativeRefreshEnable(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        // Unlike most methods, empty or unsupported input is allowed here. It turns refresh off
        // and passes the null or empty JSON text to the controller.
        final String json = toJsonString(argJson);
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Parsing happens inside the runnable, so invalid JSON replies the error from
                    // the main thread and the controller is not called.
                    try {
                        boolean enabled = false;
                        if (!CommonUtils.isNullOrEmptyString(json)) {
                            enabled = StringConvertUtils.isEquals((CharSequence) "1",
                                    (CharSequence) new JSONObject(json).optString("refresh_enable"));
                        }
                        if (!CommonUtils.isNull(pageController)) {
                            pageController.setRefreshEnabled(enabled, json);
                        }
                        sendSuccess(handler);
                    } catch (Exception e) {
                        sendError(handler);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 打开新的界面
     */
    @JavascriptInterface
    public void onOpenNewPage(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(argJson)) {
            sendError(handler);
            return;
        }
        final String json = toJsonString(argJson);
        if (CommonUtils.isBlank(json)) {
            sendError(handler);
            return;
        }
        try {
            // Missing fields come back from optString as empty strings. show_title_layout and
            // fits_system_windows are true only for "1". The whole JSON text is passed to the
            // controller as well.
            final JSONObject jsonObject = new JSONObject(json);
            final String pageUrl = jsonObject.optString("page_url");
            final String pageTitle = jsonObject.optString("page_title");
            final String pageType = jsonObject.optString("page_type");
            final boolean showTitleLayout = StringConvertUtils.isEquals((CharSequence) "1",
                    (CharSequence) jsonObject.optString("show_title_layout"));
            final boolean fitsSystemWindows = StringConvertUtils.isEquals((CharSequence) "1",
                    (CharSequence) jsonObject.optString("fits_system_windows"));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isNull(pageController)) {
                        pageController.openNewPage(pageTitle, pageUrl, pageType, showTitleLayout,
                                fitsSystemWindows, json);
                    }
                    // Success is sent after openNewPage returns, which is when the call has been
                    // handed to the controller, not when the new page has loaded.
                    sendSuccess(handler);
                }
            });
        } catch (JSONException e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 上报签到任务是否已完成
     */
    @JavascriptInterface
    public void onSignMissionDone(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(argJson)) {
            sendError(handler);
            // Empty input both replies the error and dispatches the check event with data "1"
            // before returning.
            reportCheckStatus(true);
            return;
        }
        String json = toJsonString(argJson);
        if (CommonUtils.isBlank(json)) {
            sendError(handler);
            reportCheckStatus(true);
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(json);
            // The done flag is true only when isSignMissionDone is "1". Anything else, including a
            // missing key, dispatches "0".
            final boolean done = StringConvertUtils.isEquals((CharSequence) "1",
                    (CharSequence) jsonObject.optString("isSignMissionDone"));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    reportCheckStatus(done);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            sendError(handler);
        }
    }

    /**
     * Starts the achievement fetch on the main thread. The reply comes from that chain: a failed
     * fetch or no Activity replies the error, and otherwise the router's callback decides.
     */
    @JavascriptInterface
    public void onSignSuccess(Object argJson, final CompletionHandler<String> handler) {
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    fetchAchievement(handler);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            sendError(handler);
        }
    }

    /**
     * 更新标题栏背景色
     */
    @JavascriptInterface
    public void onUpdateTitleBarConfig(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(argJson)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(argJson);
        if (CommonUtils.isBlank(json)) {
            sendError(handler);
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(json);
            // The colour string is passed as given; an absent key passes the empty string to the
            // controller.
            final String titleBarColor = jsonObject.optString("title_bar_color");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isNull(pageController)) {
                        pageController.setTitleBarColor(titleBarColor);
                    }
                    sendSuccess(handler);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            sendError(handler);
        }
    }

    /**
     * 开启签到提醒
     */
    @JavascriptInterface
    public void openSignRemind(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        // Only a logged-in user reaches the reminder check; others get -10001 first.
        if (!AccountManager.getInstance(context).isLogin()) {
            sendStatus(handler, -10001);
            return;
        }

        // This check uses the application context, while the dialog and the open request use the
        // context field.
        if (CalendarReminderManager.isReminderOpen(AppContext.getContext())) {
            sendSuccess(handler);
            return;
        }

        TaskSignReminderDialog dialog = new TaskSignReminderDialog(context);
        // The reply comes from the open action. The OPEN_REMINDER event is reported when the
        // button is tapped, and OPEN_REMINDER_SHOW only when the reminder actually opened.
        dialog.setOnOpenClickListener(() -> {
            try {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ActiveEventReporter.report(ActiveEvent.OPEN_REMINDER, null);
                        CalendarReminderManager.openReminder(context, haveOpen -> {
                            // The dialog is dismissed whatever the result, before the reply is
                            // sent.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (haveOpen) {
                                ActiveEventReporter.report(ActiveEvent.OPEN_REMINDER_SHOW, null);
                                sendSuccess(handler);
                            } else {
                                sendError(handler);
                            }
                        });
                    }
                });
            } catch (Exception e) {
                LogUtils.error(e);
                sendError(handler);
            }
        });
        dialog.show();
    }

    /**
     * 网络请求
     */
    @JavascriptInterface
    public void requestServer(Object argJson, final CompletionHandler<String> handler) {
        Context ctx = AppContext.getContext();
        // The request settings come from JSRequestConfig.parseConfig, which takes the raw argument
        // directly instead of going through toJsonString.
        JSRequestConfig config = JSRequestConfig.parseConfig(argJson);
        if (CommonUtils.isNull(config)) {
            sendError(handler);
            return;
        }
        LogUtils.debug(config.toString());
        // A blank method or url replies -40000. A config that cannot be parsed at all gets the
        // generic error instead.
        if (CommonUtils.isBlank(config.getMethod()) || CommonUtils.isBlank(config.getUrl())) {
            sendStatus(handler, -40000);
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(ctx);
        // Login is required only when the config sets isCheckOnline. In that case a logged-out
        // user gets -10001 and no request is sent.
        if (config.isCheckOnline() && !accountManager.isLogin()) {
            sendStatus(handler, -10001);
            return;
        }

        // A GET that also asks for isUploadJsonDirect is turned away with -40001 before any
        // request is made.
        if (config.isGetMethod() && config.isUploadJsonDirect()) {
            sendStatus(handler, -40001);
            return;
        }
        // The encryption type picks one of three RequestHelper families: the JAVA type, the PHP
        // type, or plain get and post for any other value. In every branch only the method string
        // "get", in any case, selects GET. Every other method, for example "PUT" or "delete", is
        // sent as POST.
        if (config.getEncryptType() == TNetParamEncrypt.JAVA.getEncryptType()) {
            if ("get".equalsIgnoreCase(config.getMethod())) {
                RequestHelper.getEncrypted(config.getUrl(),
                        config.getParamMap(), new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                LogUtils.debug(response);
                                // The response body is passed back to the page unchanged, without
                                // the usual status and data wrapper. A blank body becomes the
                                // generic error, and so does any request error.
                                sendRawString(response, handler);
                            }

                            @Override
                            public void onError(String errorMessage) {
                                sendError(handler);
                            }
                        });
            } else {
                RequestHelper.postEncrypted(config.getUrl(),
                        config.getParamMap(), new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                LogUtils.debug(response);
                                sendRawString(response, handler);
                            }

                            @Override
                            public void onError(String errorMessage) {
                                sendError(handler);
                            }
                        });
            }
        } else if (config.getEncryptType() == TNetParamEncrypt.PHP.getEncryptType()) {
            if ("get".equalsIgnoreCase(config.getMethod())) {
                RequestHelper.getPhp(config.getUrl(),
                        config.getParamMap(), new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                LogUtils.debug(response);
                                sendRawString(response, handler);
                            }

                            @Override
                            public void onError(String errorMessage) {
                                sendError(handler);
                            }
                        });
            } else {
                RequestHelper.postPhp(config.getUrl(),
                        config.getParamMap(), new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                LogUtils.debug(response);
                                sendRawString(response, handler);
                            }

                            @Override
                            public void onError(String errorMessage) {
                                sendError(handler);
                            }
                        });
            }

        } else {
            if ("get".equalsIgnoreCase(config.getMethod())) {
                RequestHelper.get(config.getUrl(), config.getParamMap(),
                        new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                LogUtils.debug(response);
                                sendRawString(response, handler);
                            }

                            @Override
                            public void onError(String errorMessage) {
                                sendError(handler);
                            }
                        });
            } else {
                RequestHelper.post(config.getUrl(), config.getParamMap(),
                        new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String response) {
                                LogUtils.debug(response);
                                sendRawString(response, handler);
                            }

                            @Override
                            public void onError(String errorMessage) {
                                sendError(handler);
                            }
                        });
            }
        }
    }

    /**
     * 设置默认来电接听
     */
    @JavascriptInterface
    public void setDefaultPhoneCallApp(Object argJson, final CompletionHandler<String> handler) {
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // When the permission check fails only a toast is shown, and the code then
                    // falls through to the error reply at the end.
                    if (!isPermissionGranted()) {
                        ToastUtils.show("请先设置视频铃声");
                    } else {
                        PhoneCallManager phoneCallManager = PhoneCallManager.Holder.getInstance();
                        // Unsupported devices also fall through to the error reply. The return
                        // below keeps the supported branch from sending a second reply.
                        if (phoneCallManager.isSupported()) {
                            if (phoneCallManager.isDefaultDialer()) {
                                sendSuccess(handler);
                            } else {
                                // The controller runs the system request and reports through
                                // DefaultAppCallback. true replies success and false replies the
                                // generic error.
                                pageController.requestDefaultPhoneCallApp(new DefaultAppCallback() {
                                    @Override
                                    public void onResult(boolean got) {
                                        if (got) {
                                            sendSuccess(handler);
                                        } else {
                                            sendError(handler);
                                        }
                                    }
                                });
                            }
                            return;
                        }
                    }
                    sendError(handler);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            sendError(handler);
        }
    }

    /**
     * 分享网络图片
     */
    @JavascriptInterface
    public void shareNetPicUrlSimple(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        final String json = toJsonString(argJson);
        if (CommonUtils.isNull(context) || CommonUtils.isNullOrEmptyString(json)) {
            sendError(handler);
            return;
        }
        // The URL in the share info is used as it is. A null ShareInfo is caught by the check in
        // shareOnMainThread.
        ShareInfo shareInfo = ShareInfo.getShareInfo(json);
        shareOnMainThread(shareInfo, handler);
    }

    /**
     * Passed to PageController.requestDefaultPhoneCallApp. onResult gets true when authorization
     * was obtained.
     */
    public interface DefaultAppCallback {
        void onResult(boolean gotAuthorization);
    }

    /**
     * 分享base64图片
     */
    @JavascriptInterface
    public void sharePicBase64Simple(Object argJson, final CompletionHandler<String> handler) {
        final String json = toJsonString(argJson);
        if (CommonUtils.isNull(context) || CommonUtils.isNullOrEmptyString(json)) {
            sendError(handler);
            return;
        }
        final ShareInfo shareInfo = ShareInfo.getShareInfo(json);
        // Unlike shareNetPicUrlSimple, a null ShareInfo is rejected here, before any image is
        // saved.
        if (CommonUtils.isNull(shareInfo)) {
            sendError(handler);
            return;
        }
        // The image is saved to a .jpg file in the app cache directory. The file name is made
        // unique by hashing a random UUID joined with the current time, so repeated shares do not
        // overwrite each other. On success imgUrl is replaced with the local path and then shared.
        ImageSaver.saveImage(ApkFileUtils.getCacheDirPath(AppContext.getContext()) + File.separator
                        + "_temp_nsccu_share_image_origin_" + HashUtils.hash("" + UUID.randomUUID() + System.currentTimeMillis())
                        + ".jpg",
                shareInfo.getImgUrl(), new ImageSaver.Callback<String>() {
                    @Override
                    public void onSuccess(String path) {
                        shareInfo.setImgUrl(path);
                        shareOnMainThread(shareInfo, handler);
                    }

                    @Override
                    public void onError(int errorCode, String s) {
                        // On failure imgUrl is cleared and no share is attempted.
                        shareInfo.setImgUrl(null);
                        sendError(handler);
                    }
                });
    }

    /**
     * 复制到剪切板
     */
    @JavascriptInterface
    public void toCopy(Object argJson, final CompletionHandler<String> handler) {
        // The null checks run on the JavaScript thread. Parsing runs in the runnable, so JSON
        // errors reply from the main thread.
        if (CommonUtils.isNull(mainHandler) || CommonUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    final String json = toJsonString(argJson);
                    if (CommonUtils.isNullOrEmptyString(json)) {
                        sendError(handler);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(json);
                    String message = jsonObject.optString("content");
                    // An empty or missing content value replies the error and leaves the clipboard
                    // untouched.
                    if (CommonUtils.isNullOrEmptyString(message)) {
                        sendError(handler);
                        return;
                    }
                    ClipboardUtils.copyText(context, message);
                    sendSuccess(handler);
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendError(handler);
                }
            }
        });
    }

    /**
     * 获取虚拟货币
     */
    @JavascriptInterface
    public void toGetVirtualMoney(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        boolean forceNet = false;
        try {
            String json = toJsonString(argJson);
            if (!CommonUtils.isNullOrEmptyString(json)) {
                // forceNet becomes true only when isForceNet is "1". Empty or unsupported input
                // keeps false, and the wallet is still refreshed.
                JSONObject jsonObject = new JSONObject(json);
                forceNet = StringConvertUtils.isEquals((CharSequence) "1",
                        (CharSequence) jsonObject.optString("isForceNet"));
            }

            VirtualMoneyManager.getInstance().refreshWallet(forceNet, new VirtualMoneyManager.WalletCallback() {

                @Override
                public void onError(int errorCode) {
                    // The wallet error code is translated by mapErrorCode, and the result becomes
                    // the reply status, with no data key.
                    sendStatus(handler, VirtualMoneyManager.mapErrorCode(errorCode));
                }

                @Override
                public void onWallet(Wallet wallet, String virtualMoney, String ratio) {
                    // Both values are sent as the strings given by the wallet callback, under
                    // data.virtual_money and data.ratio.
                    Map<String, String> dataMap = new HashMap<String, String>();
                    dataMap.put("virtual_money", virtualMoney);
                    dataMap.put("ratio", ratio);
                    sendData(dataMap, handler);
                }
            });

        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 跳转登陆界面
     */
    @JavascriptInterface
    public void toLoginPage(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.info("JsBridge toLoginPage");
        if (CommonUtils.isNull(context)) {
            context = AppContext.getContext();
        }
        if (CommonUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        // When isLoggedInNotDefault() is false the login page opens at once. Otherwise the user
        // info is fetched again, and that result decides what happens.
        if (!AccountManager.getInstance(AppContext.getContext()).isLoggedInNotDefault()) {
            startLogin(handler);
            return;
        }
        UserInfoRepository.getInstance().fetchUserInfo(new DataConsumer<ServerUserBean, AccountInfo>() {
            @Override
            public void publish(String errorCode, String errorMsg) {
                sendError(handler);
            }

            @Override
            public void deliver(AccountInfo fuser, ServerUserBean tuser) {
                // A server code of 0 means the current account is still valid, so the reply is
                // -20000 and no login page opens. A null bean or any other code, for example 1,
                // opens login. A fetch error replies the generic error.
                if (!CommonUtils.isNull(tuser) && tuser.code == 0) {
                    sendStatus(handler, -20000);
                } else {
                    startLogin(handler);
                }
            }
        });
    }

    @JavascriptInterface
    public void toMainTabPage(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(argJson);
        if (CommonUtils.isNullOrEmptyString(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String pageType = jsonObject.optString("pageType");
            final String pageOneLevUrl = jsonObject.optString("pageOneLevUrl");
            // pageType is required, but the JSON is parsed on the JavaScript thread; the tab
            // switch happens only in the runnable.
            if (CommonUtils.isNullOrEmptyString(pageType)) {
                sendError(handler);
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The match is case sensitive. Only mine, ring, task, video and music switch
                    // tabs, and any other value, such as "Mine", replies the error without
                    // switching.
                    switch (pageType) {
                        case "mine":
                            dispatchPageUrl();
                            TopActivityTracker.getInstance().switchToMineTab();
                            sendSuccess(handler);
                            break;
                        case "ring":
                            dispatchPageUrl();
                            TopActivityTracker.getInstance().switchToRingTab();
                            sendSuccess(handler);
                            break;
                        case "task":
                            dispatchPageUrl();
                            TopActivityTracker.getInstance().switchToTaskTab();
                            sendSuccess(handler);
                            break;
                        case "video":
                            dispatchPageUrl();
                            TopActivityTracker.getInstance().switchToVideoTab();
                            sendSuccess(handler);
                            break;
                        case "music":
                            dispatchPageUrl();
                            TopActivityTracker.getInstance().switchToMusicTab();
                            sendSuccess(handler);
                            break;
                        default:
                            sendError(handler);
                            break;
                    }
                }

                // When pageOneLevUrl is set, it is broadcast on AppEventBus with event id 1000
                // before the tab switch, so listeners get it before the new tab is shown.
                private void dispatchPageUrl() {
                    if (CommonUtils.isNullOrEmptyString(pageOneLevUrl)) {
                        return;
                    }
                    AppEventBus.getInstance().notifyEventWithData(1000, pageOneLevUrl);
                }
            });
        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 跳转手机号登陆
     */
    @JavascriptInterface
    public void toMobileLoginPage(Object argJson, final CompletionHandler<String> handler) {
        if (CommonUtils.isNull(context)) {
            context = AppContext.getContext();
        }
        if (CommonUtils.isNull(context)) {
            sendError(handler);
            return;
        }

        String json = toJsonString(argJson);
        if (CommonUtils.isNullOrEmptyString(json)) {
            sendError(handler);
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final String value = jsonObject.optString("dismiss_protocol");
            // The protocol is hidden only when dismiss_protocol is "1". Any other value, including
            // a missing key, shows it.
            final boolean showProtocol = !StringConvertUtils.isEquals((CharSequence) "1", (CharSequence) value);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loginWithResult(handler, showProtocol);
                }
            });
        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 页面数据上报统计
     */
    @JavascriptInterface
    public void toPageStatics(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(context)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(argJson);
        try {
            new JSONObject(json);
        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 保存虚拟货币
     */
    @JavascriptInterface
    public void toSaveVirtualMoney(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        String json = toJsonString(argJson);
        if (CommonUtils.isNullOrEmptyString(json)) {
            sendError(handler);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            // virtual_money is passed to queryBalance as a string; a missing key passes the empty
            // string.
            final String virtualMoney = jsonObject.optString("virtual_money");

            // The reply waits for queryBalance: onComplete replies success and onError replies the
            // generic error. The error code is ignored, unlike in toGetVirtualMoney.
            VirtualMoneyManager.getInstance().queryBalance(virtualMoney, new VirtualMoneyManager.BalanceCallback() {
                @Override
                public void onError(int errorCode) {
                    sendError(handler);
                }

                @Override
                public void onComplete() {
                    sendSuccess(handler);
                }
            });

        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }


    }

    /**
     * 更新加载页面
     */
    @JavascriptInterface
    public void updateLoadingPage(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(argJson)) {
            sendError(handler);
            return;
        }
        final String json = toJsonString(argJson);
        if (CommonUtils.isBlank(json)) {
            sendError(handler);
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(json);
            // is_show and is_direct are true only for "1". The whole JSON text also goes to the
            // controller.
            final boolean isShow = StringConvertUtils.isEquals((CharSequence) jsonObject.optString("is_show"),
                    (CharSequence) "1");
            final boolean isDirect = StringConvertUtils.isEquals((CharSequence) jsonObject.optString("is_direct"),
                    (CharSequence) "1");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isNull(pageController)) {
                        pageController.setLoadingPage(isShow, isDirect, json);
                    }
                    sendSuccess(handler);
                }
            });
        } catch (JSONException e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 更新首页底部遮罩
     */
    @JavascriptInterface
    public void updateMainBottomMask(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(context)) {
            sendError(handler);
            return;
        }
    }

    /**
     * 更新页面标题
     */
    @JavascriptInterface
    public void updatePageTitle(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(argJson)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(argJson);
        if (CommonUtils.isBlank(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // An absent page_title passes the empty string, so the controller receives "" rather
            // than keeping the old title.
            final String pageTitle = jsonObject.optString("page_title");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isNull(pageController)) {
                        pageController.setPageTitle(pageTitle);
                    }
                    sendSuccess(handler);
                }
            });
        } catch (JSONException e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 更改状态栏字体颜色
     */
    @JavascriptInterface
    public void updateStatueBarColor(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(argJson)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(argJson);
        if (CommonUtils.isBlank(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Dark font is requested only when is_status_bar_dark_font is "1".
            final boolean isDarkFont = StringConvertUtils.isEquals((CharSequence) jsonObject.optString("is_status_bar_dark_font"),
                    (CharSequence) "1");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isNull(pageController)) {
                        // The first flag is always false from here; only the dark-font flag comes
                        // from the page.
                        pageController.setStatusBarDarkFont(false, isDarkFont);
                    }
                    sendSuccess(handler);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            sendError(handler);
        }
    }

    /**
     * 设置页面标题是否显示
     */
    @JavascriptInterface
    public void updateTitleVisibility(Object argJson, final CompletionHandler<String> handler) {
        LogUtils.debug("argJson>>" + argJson);
        if (CommonUtils.isNull(argJson)) {
            sendError(handler);
            return;
        }
        String json = toJsonString(argJson);
        if (CommonUtils.isBlank(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String isShow = jsonObject.optString("isShow");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!CommonUtils.isNull(pageController)) {
                        // The comparison runs inside the runnable, so isShow is read as it was
                        // captured at parse time.
                        pageController.setTitleVisibility(StringConvertUtils.isEquals((CharSequence) "1",
                                (CharSequence) isShow));
                    }
                    sendSuccess(handler);
                }
            });
        } catch (JSONException e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * 绑定钱包
     */
    @JavascriptInterface
    public void walletBind(Object argJson, final CompletionHandler<String> handler) {
        Context activityContext = currentContext();
        if (CommonUtils.isNull(activityContext)) {
            sendError(handler);
            return;
        }
        // Same order of checks as bindWX: -10001 when not logged in, then -10002 when
        // isLoggedInNotDefault() is false, both before the argument is parsed.
        AccountManager accountManager = AccountManager.getInstance(activityContext);
        if (!accountManager.isLogin()) {
            sendStatus(handler, -10001);
            return;
        }
        if (!accountManager.isLoggedInNotDefault()) {
            sendStatus(handler, -10002);
            return;
        }

        String json = toJsonString(argJson);
        if (CommonUtils.isNullOrEmptyString(json)) {
            sendError(handler);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            final String platform = jsonObject.optString("platform");
            // Only platform "1" passes. An empty value or any other value, for example "2",
            // replies -90001 on the JavaScript thread.
            if (CommonUtils.isNullOrEmptyString(platform)) {
                sendStatus(handler, -90001);
                return;
            }
            if (!StringConvertUtils.isEquals((CharSequence) platform, (CharSequence) "1")) {
                sendStatus(handler, -90001);
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        handleWalletBind(platform, handler);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendError(handler);
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.error(e);
            sendError(handler);
        }
    }

    /**
     * Turns bridge arguments into JSON text. A String passes through, and a JSONObject or
     * JSONArray is serialized again. Any other type, such as a Number or Boolean, gives null,
     * which callers treat as missing input.
     */
    protected String toJsonString(Object obj) {
        if (CommonUtils.isNull(obj)) {
            return null;
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof JSONObject) {
            return ((JSONObject) obj).toString();
        }
        if (obj instanceof JSONArray) {
            return ((JSONArray) obj).toString();
        }
        return null;
    }

    /**
     * Clears the context and removes every runnable still waiting on mainHandler, so work posted
     * by earlier calls does not run and those handlers get no reply from it. Callbacks from
     * requests already started can still reply.
     */
    public void release() {
        context = null;
        if (!CommonUtils.isNull(mainHandler)) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        pendingData = null;
    }

    public String getPendingData() {
        return pendingData;
    }

    /**
     * Passing null detaches the controller. Later page calls then skip the controller but still
     * reply success.
     */
    public void setPageController(PageController controller) {
        this.pageController = controller;
    }

    /**
     * The reply is always {"status":1}, with no data key.
     */
    protected void sendSuccess(CompletionHandler<String> handler) {
        sendResult(Integer.valueOf(1), null, handler);
    }

    /**
     * Sends a map with only a status key. For example, sendStatus(h, -10001) sends
     * {"status":-10001}. A null handler is ignored.
     */
    protected void sendStatus(CompletionHandler<String> handler, int status) {
        if (CommonUtils.isNull(handler)) {
            return;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        handler.complete(new Gson().toJson(map));
    }

    protected void sendData(Object data, CompletionHandler<String> handler) {
        sendResult(Integer.valueOf(1), data, handler);
    }

    /**
     * Builds the status and data reply. A Map is copied into a LinkedHashMap and placed under data
     * as a JSON object. Any other value is placed under data as it is. Example: sendData with
     * {code:"x"} gives {"status":1,"data":{"code":"x"}}. Null data leaves out the data key.
     */
    protected void sendResult(Object status, Object data, CompletionHandler<String> handler) {
        Map<String, Object> resultMap = new LinkedHashMap<>();
        resultMap.put("status", status);
        if (CommonUtils.isNull(data)) {
            sendMap(resultMap, handler);
            return;
        }
        if (data instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            if (!CommonUtils.isNull(data)) {
                map.putAll(((Map<String, Object>) data));
            }
            resultMap.put("data", map);
        } else {
            resultMap.put("data", data);
        }
        sendMap(resultMap, handler);
    }

    /**
     * Sends the text as it is, without the status wrapper, so the page must read it as the
     * server's own format. Blank text becomes the generic error.
     */
    protected void sendRawString(String rawString, CompletionHandler<String> handler) {
        if (CommonUtils.isBlank(rawString)) {
            sendError(handler);
            return;
        }
        handler.complete(rawString);
    }

    /**
     * The generic error is status -10000. Every failure path in this class without its own code
     * uses it.
     */
    protected void sendError(CompletionHandler<String> handler) {
        sendStatus(handler, -10000);
    }

    /**
     * A new Gson instance serializes each reply. By default Gson leaves out entries whose value is
     * null.
     */
    protected void sendMap(Map map, CompletionHandler<String> handler) {
        handler.complete(new Gson().toJson(map));
    }

    /**
     * Prefers the context field and falls back to the application context, through resolveContext.
     */
    private Context currentContext() {
        return resolveContext(context);
    }

    /**
     * If both isLogin() and isLoggedInNotDefault() are true, the user is logged out before the
     * login page opens. This is why toLoginPage reaches here only after its own checks.
     */
    private void startLogin(final CompletionHandler<String> handler) {
        final Context context = currentContext();
        AccountManager accountManager = AccountManager.getInstance(context);
        if (accountManager.isLogin() && accountManager.isLoggedInNotDefault()) {
            AccountManager.getInstance(context).logout();
        }
        ActivityCallback callback = new ActivityCallback() {
            @Override
            public void onFinish(Activity ctx, String arg2, String mobile) {
                LoginCallbackManager.getInstance().unregisterCallback(this);
                LogUtils.debug("onFinish>>" + ctx.getClass().getName() + "\nstr>>" + arg2 + "\nstr1>>" + mobile);
                AccountManager accountManager = AccountManager.getInstance(context);
                // Success needs both isLogin() and a non-blank accid once the login page finishes.
                // Finishing without logging in replies the error.
                if (accountManager.isLogin() && !CommonUtils.isBlank(accountManager.getAccid())) {
                    sendSuccess(handler);
                } else {
                    sendError(handler);
                }
            }

            @Override
            public void onError(Activity ctx) {
                LoginCallbackManager.getInstance().unregisterCallback(this);
                LogUtils.debug("_onError>>" + ctx.getClass().getName());
                sendError(handler);
            }
        };
        // The callback is registered under a key derived from itself, and the key is handed to the
        // login page. Both callback methods unregister it first, so each login attempt answers at
        // most once through it.
        final String key = LoginCallbackManager.getCallbackKey(callback);
        LoginCallbackManager.getInstance().unregisterCallback(callback);
        LoginCallbackManager.getInstance().putCallback(key, callback);
        ActivityNavigator.openLogin(context, key);
    }

    /**
     * Uses the same callback registration as startLogin, but does not log out first. It opens the
     * mobile login page with the application context and passes showProtocol.
     */
    private void loginWithResult(final CompletionHandler<String> handler, boolean showProtocol) {
        ActivityCallback callback = new ActivityCallback() {
            @Override
            public void onFinish(Activity ctx, String arg2, String mobile) {
                LoginCallbackManager.getInstance().unregisterCallback(this);
                LogUtils.debug("onFinish>>" + ctx.getClass().getName() + "\nstr>>" + arg2 + "\nstr1>>" + mobile);
                AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
                if (accountManager.isLogin() && !CommonUtils.isBlank(accountManager.getAccid())) {
                    sendSuccess(handler);
                } else {
                    sendError(handler);
                }
            }

            @Override
            public void onError(Activity ctx) {
                LoginCallbackManager.getInstance().unregisterCallback(this);
                LogUtils.debug("_onError>>" + ctx.getClass().getName());
                sendError(handler);
            }
        };
        final String key = LoginCallbackManager.getCallbackKey(callback);
        LoginCallbackManager.getInstance().unregisterCallback(callback);
        LoginCallbackManager.getInstance().putCallback(key, callback);
        ActivityNavigator.openMobileLogin(AppContext.getContext(), key, showProtocol);
    }

    /**
     * Only two kinds of ROM are checked, each with its own checker. Every other device counts as
     * granted.
     */
    private boolean isPermissionGranted() {
        if (RomTypeDetector.isCallPermissionRom()) {
            return CallPermissionChecker.checkPermission(AppContext.getContext());
        } else if (RomTypeDetector.isAlternateRom()) {
            return AlternateRomPermissionChecker.checkPermission(AppContext.getContext());
        }
        return true;
    }

    /**
     * Dispatches an AppEvent with code 45 and data "1" or "0" through AppEventBus, so listeners
     * get a string, not a boolean.
     */
    private void reportCheckStatus(boolean success) {
        AppEvent appEvent = new AppEvent();
        appEvent.setCode(45);
        appEvent.setData(success ? "1" : "0");
        AppEventBus.getInstance().dispatch(appEvent);
    }

    /**
     * Shares only once the storage permission is granted. Denial shows the storage permission
     * toast and replies the error. After sharing, success replies 1, and failure or cancel reply
     * the generic error.
     */
    private void shareAfterStoragePermission(final Context ctx, final ShareInfo shareInfo,
                                             final CompletionHandler<String> handler) {
        EasyPermission.with(ctx).runtime().permission(((PermissionGroup) null).STORAGE).rationale(new PermissionRequestHandler())
                .onGranted(permissions -> ShareHelper.share(ctx, shareInfo, new ShareHelper.ShareCallback() {
                    @Override
                    public void onFailure() {
                        sendError(handler);
                    }

                    @Override
                    public void onSuccess(String arg2) {
                        sendSuccess(handler);
                    }

                    @Override
                    public void onCancel() {
                        sendError(handler);
                    }
                })).onDenied(permissions -> {
            ToastUtils.show(ctx.getString(R.string.permission_download_storage));
            sendError(handler);
        }).start();
    }

    private void handleWalletBind(String type, CompletionHandler<String> handler) {

        if (CommonUtils.isNullOrEmptyString(type)) {
            sendStatus(handler, -90001);
            return;
        }

        if (!StringConvertUtils.isEquals((CharSequence) type, (CharSequence) "1")) {
            sendStatus(handler, -90001);
            return;
        }
    }

    /**
     * The first argument to fetchAchievement is false. A failed fetch replies the generic error,
     * and a fetched achievement goes on to showAchievement.
     */
    private void fetchAchievement(final CompletionHandler<String> handler) {
        LoginManager.getInstance().fetchAchievement(false, new LoginManager.ResultCallback<Achievement>() {
            @Override
            public void onSuccess(Achievement achievement) {
                showAchievement(achievement, handler);
            }

            @Override
            public void onFailure(String error) {
                sendError(handler);
            }
        });
    }

    private void showAchievement(Achievement achievement, CompletionHandler<String> handler) {
        if (CommonUtils.isNull(achievement) || CommonUtils.isNullOrEmptyString(achievement.getId())) {
            return;
        }
        // The Activity is found from the context field. If no Activity is found, the reply is the
        // error and nothing is shown.
        Activity activity = ActivityUtils.findActivity(context);
        if (CommonUtils.isNull(activity)) {
            sendError(handler);
            return;
        }
        // The router's callback gives the final reply: onSuccess replies status 1 and onFailure
        // the generic error.
        TaskRouter.getInstance().showAchievement(activity, achievement, new AchievementCallback() {
            @Override
            public void onSuccess() {
                sendSuccess(handler);
            }

            @Override
            public void onFailure() {
                sendError(handler);
            }
        });
    }

    /**
     * Shared by both share methods. It checks the handler, context and share info on the calling
     * thread, then posts the permission-gated share to the main thread.
     */
    private void shareOnMainThread(final ShareInfo shareInfo, final CompletionHandler<String> handler) {
        if (CommonUtils.isNull(mainHandler) || CommonUtils.isNull(context) || CommonUtils.isNull(shareInfo)) {

            sendError(handler);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                shareAfterStoragePermission(context, shareInfo, handler);
            }
        });
    }

    /**
     * Implemented by the page host. Every call to it from this bridge is made inside a runnable
     * posted to mainHandler, so implementations run on the UI thread.
     */
    public interface PageController {
        void finishPage();

        void goBack();

        void setForbidBack(boolean forbidBack);


        void setTitleBarColor(String titleBarColor);

        ViewGroup getRootView();

        void handleData(Object obj);

        void handleObjectResult(Object obj);

        void onResultReceived(String param1String1, String param1String2);

        void setLoadingPage(boolean param1Boolean1, boolean param1Boolean2, String param1String);

        void setRefreshEnabled(boolean param1Boolean, String param1String);

        void setPageTitle(String param1String);

        void setSubtitle(String param1String);

        void setStatusBarDarkFont(boolean param1Boolean1, boolean param1Boolean2);

        void setTitleVisibility(boolean param1Boolean);

        void setBackButtonState(String param1String1, boolean param1Boolean, String param1String2);

        FragmentActivity getHostActivity();

        void openNewPage(String param1String1, String param1String2, String param1String3, boolean param1Boolean1, boolean param1Boolean2, String param1String4);

        void requestDefaultPhoneCallApp(DefaultAppCallback param1DefaultAppCallback);
    }
}
