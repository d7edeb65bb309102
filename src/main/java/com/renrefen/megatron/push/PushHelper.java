/*
 * Connects the app to the push SDK and turns incoming push messages into either custom
 * notifications or click handling. init must run in this order: it clears the image cache,
 * configures PushConfig, measures the two icon drawables into the size fields, registers a
 * NotificationHandlerAdapter, then starts PushManager and marks callbacks ready. A message that
 * has not been clicked goes through prepareNotification, which downloads its picture at both icon
 * sizes and returns RemoteViews to the SDK. A clicked message is reported, may relaunch the app,
 * and queues a banner jump for the next CallbackDispatcher round. The single shared instance also
 * observes AppEventBus and runs each AppEvent posted there.
 */
package com.renrefen.megatron.push;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.renrefen.megatron.R;
import com.renrefen.megatron.banner_push.BannerPushNavigator;
import com.renrefen.megatron.banner_push.bean.BannerPushJump;
import com.renrefen.megatron.common.callback.CallbackDispatcher;
import com.renrefen.megatron.common.image.ServerBeanConverter;
import com.pelraria.business.AppContext;
import com.pelraria.business.statistics.StatisticsSwitch;
import com.pelraria.business.app.base.activity_fragment.ActivityTracker;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringCheckUtils;
import com.cyralin.components.push.business.NotificationMsg;
import com.cyralin.components.push.business.PushNotifier;
import com.cyralin.components.push.core.CallbackRegistry;
import com.cyralin.components.push.core.PushConfig;
import com.cyralin.components.push.core.PushManager;
import com.cyralin.components.push.display.NotificationHandlerAdapter;
import com.cyralin.components.push.display.RemoteViewsCallback;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * @Description:推送配置
 */
public class PushHelper implements Observer
{
    private static final String TAG = "PushHelp";

    /**
     * Created lazily in getInstance. Creating it also subscribes it to AppEventBus.
     */
    private static PushHelper instance;

    /**
     * Target pixel sizes for the large and small notification pictures, measured from the icon
     * drawables in init. They stay -1 until then. PushImageCache.compressImage treats any
     * non-positive size as "keep the raw download", so a message prepared before init gets the
     * uncompressed file.
     */
    private int largeBitmapWidth = -1 ,largeBitmapHeight = -1 ;
    private int smallBitmapWidth = -1 ,smallBitmapHeight = -1 ;

    /**
     * Private, so the AppEventBus subscription happens only as part of creating the shared
     * instance in getInstance.
     */
    private PushHelper()
    {
        AppEventBus.getInstance().addObserver(this);
    }

    /**
     * Double-checked creation. The outer check skips locking once the instance exists, and the
     * inner check under the class lock stops two threads that both saw null from each building an
     * instance.
     */
    public static PushHelper getInstance()
    {
        if (instance == null)
        {
            synchronized (PushHelper.class)
            {
                if (instance == null)
                    instance = new PushHelper();
            }
        }
        return instance;
    }

    /**
     * 准备推送：通知 SDK 准备完毕，可以接收推送了
     * @param ctx 环境变量
     */
    private void startPush(Context ctx) {
        // Sets the registry to ready and flushes whatever it held back. init calls this last,
        // after pushManager.init.
        CallbackRegistry.getInstance().setReady(true).flushPending(ctx);
    }

    /**
     * 处理点击事件 : 启动app, 进入banner推送
     */
    private void handleClick(
            final Context ctx,
            final NotificationMsg notificationMsg,
            boolean isFlagged,
            boolean shouldInvokeBanner)
    {
        // A null message does nothing, not even the statistics switch. Example:
        // showNotificationFlagged with repeat=false while the app is in the background launches
        // the app. From buildRemoteViews, isFlagged is true, so only the banner is queued.
        if (CommonUtils.isNull(notificationMsg)) return;
        StatisticsSwitch.setEnabled(true);

        // 启动APP
        if (!ActivityTracker.isAppForeground())
        {
            // The app is launched only for a fresh click that also asks for the banner. If
            // isFlagged is true or shouldInvokeBanner is false, the app is left as it is.
            if (!isFlagged) {
                if(shouldInvokeBanner){
                    launchApp();
                }
            }
        }

        // Banner推送
        deferNotification(notificationMsg);
    }

    /**
     * 通知栏消息入执行队列, 在下一个回调中执行
     */
    private void deferNotification(final NotificationMsg notificationMsg) {
        // Nothing is shown at this point. showBannerPush runs when CallbackDispatcher next fires
        // its callbacks.
        CallbackDispatcher.getInstance().register(new CallbackDispatcher.Callback() {
            @Override
            public void onCallback() {
                // The callback unregisters itself before acting, so this message's banner is shown
                // on one dispatch and not again on later ones.
                CallbackDispatcher.getInstance().unregister(this);
                showBannerPush(notificationMsg, false);
            }
        });
    }

    /**
     * 整备通知 : 生成Notification
     * @param notificationMsg 消息的内容
     * @param callback 回调
     */
    private void prepareNotification(
            final NotificationMsg notificationMsg,
            final RemoteViewsCallback<NotificationMsg> callback) {

        //无需下载图片，直接回调
        if(CommonUtils.isNull(notificationMsg) || CommonUtils.isEmptyString(notificationMsg.getPicUrl())){
            // With no message or no picture URL there is nothing to download. The callback gets
            // the same arguments as the download-failure path: the message, true, and no views.
            if (!CommonUtils.isNull(callback))
                callback.onRemoteViewsReady(notificationMsg, true, null);
            return;
        }

        Context ctx = AppContext.getContext();

        // Two requests for the same URL, one at the large target size and one at the small.
        // PushImageCache downloads and compresses each one separately.
        ArrayList<PushImageCache.WidthHeight> tempList = new ArrayList<>();
        final PushImageCache.WidthHeight big = new PushImageCache.WidthHeight(); // 大图
        big.setWidth(largeBitmapWidth);
        big.setHeight(largeBitmapHeight);
        big.setPicUrl(notificationMsg.getPicUrl());
        tempList.add(big);

        final PushImageCache.WidthHeight small = new PushImageCache.WidthHeight(); // 小图
        small.setWidth(smallBitmapWidth);
        small.setHeight(smallBitmapHeight);
        small.setPicUrl(notificationMsg.getPicUrl());
        tempList.add(small);

        // Results arrive asynchronously. onSuccess fires when at least one entry loaded; onError
        // fires when none did or when the input was rejected.
        PushImageCache.loadImages(
                ctx,
                tempList,
                new PushImageCache.ResultCallback<ArrayList<PushImageCache.WidthHeight>>()
                {
                    @Override
                    public void onError(int err, String msg)
                    {
                        if (!CommonUtils.isNull(callback))
                            callback.onRemoteViewsReady(notificationMsg, true, null);
                    }

                    @Override
                    public void onSuccess(ArrayList<PushImageCache.WidthHeight> arrays)
                    {
                        // Each entry is found again by URL plus width and height. If a size's
                        // download failed, the lookup returns null and that local path stays unset
                        // on the message.
                        PushImageCache.WidthHeight bigTemp = PushImageCache.findMatchingSize(arrays, big);
                        if (!CommonUtils.isNull(bigTemp))
                            notificationMsg.setBigBitmapLocalPath(bigTemp.getPath());

                        PushImageCache.WidthHeight smallTemp = PushImageCache.findMatchingSize(arrays, small);
                        if (!CommonUtils.isNull(smallTemp))
                            notificationMsg.setSmallBitmapLocalPath(smallTemp.getPath());

                        // createRemoteViews reads the big local path set above. If that image
                        // cannot be decoded it returns null, and the null is passed on together
                        // with false.
                        if (!CommonUtils.isNull(callback))
                            callback.onRemoteViewsReady(notificationMsg, false, PushNotificationBuilder.createRemoteViews(AppContext.getContext(), notificationMsg));
                    }
                }
        );
    }

    /**
     * 显示banner推送
     * @param notificationMsg 消息实例
     * @param shouldInvokeBanner 是否应该显示
     */
    private void showBannerPush(final NotificationMsg notificationMsg, boolean shouldInvokeBanner) {
        Context ctx = AppContext.getContext();
        if (CommonUtils.isNull(notificationMsg) || CommonUtils.isNull(ctx)) return;
        // Both the message and the app context are required. The jump URL derived from the message
        // type only acts as a gate: if it is empty, no banner is opened.
        String jumpUrl = ServerBeanConverter.parseBannerPushJump(notificationMsg.getType());
        if (StringCheckUtils.isEmptyOrNull(jumpUrl))return;

        BannerPushNavigator.launchWithCallback(
                ctx,
                BannerPushJump.fromNotification(notificationMsg),
                null
        );
    }

    /**
     * 判断是否应该拦截
     */
    private boolean shouldIntercept(Context ctx, NotificationMsg notificationMsg, boolean isFlagged) {
        if (CommonUtils.isNull(notificationMsg)) return false;
        return false;
    }


    private void launchApp()
    {
        Context ctx = AppContext.getContext();
        if (ctx == null) return;
        // Any exception while resolving or starting the launch intent is caught and dropped, so
        // handleClick still goes on to queue the banner.
        try {
            PackageManager packageManager = ctx.getPackageManager();
            // Starts the app's own launcher activity from the application context, which needs
            // FLAG_ACTIVITY_NEW_TASK. The intent carries an open_self extra.
            Intent launchIntent = packageManager.getLaunchIntentForPackage(ctx.getPackageName());
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 添加标志位
            launchIntent.putExtra("open_self", true);
            ctx.startActivity(launchIntent);
        } catch (Exception e) { }
    }

    /**
     * 常规初始化
     * @param ctx 环境变量对象
     * @param isDebug 是否debug模式
     */
    public void init(final Application ctx, boolean isDebug)
    {
        // A null application makes init return immediately, which leaves both size fields at -1.
        if (CommonUtils.isNull(ctx)) return;
        // 1. 清除缓存
        PushImageCache.clearCache(ctx);

        // 2. 配置数据
        PushNotifier.getInstance().setCustomStyle(true);
        // The client secret comes from the app name string resource. The small and large icons set
        // here are the same drawables measured just below.
        PushConfig.getInstance()
                .setContext(ctx)
                .setEnabled(true)
                .setClientSecret(ctx.getString(R.string.app_name))
                .setSmallIcon(R.drawable.st_push_small)
                .setLargeIcon(R.drawable.st_push);

        // decodeResource with default options decodes the whole drawable only to read outWidth and
        // outHeight, and the bitmap itself is discarded. The measured size becomes the large
        // target size for downloaded pictures.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeResource(ctx.getResources(), R.drawable.st_push, options);
        largeBitmapWidth = options.outWidth;
        largeBitmapHeight = options.outHeight;
        LogUtils.e("largeBitmapWidth>>"+largeBitmapWidth+"\tlargeBitmapHeight>>"+largeBitmapHeight);

        // The same measurement for the small icon, which gives the small target size.
        final BitmapFactory.Options options2 = new BitmapFactory.Options();
        BitmapFactory.decodeResource(ctx.getResources(), R.drawable.st_push_small, options2);
        smallBitmapWidth = options2.outWidth;
        smallBitmapHeight = options2.outHeight;
        LogUtils.e("smallBitmapWidth>>"+smallBitmapWidth+"\tsmallBitmapHeight>>"+smallBitmapHeight);

        // 3. 初始化推送管理
        PushManager pushManager = PushManager.getInstance();

        pushManager.setAutoStart(true);
        pushManager.setAliasEnabled(false);
        pushManager.setJsonCodec(new GsonJsonCodec());

        // The adapter receives every message event from the SDK. It is registered before
        // pushManager.init further down.
        pushManager.addListener(new NotificationHandlerAdapter() {
            /**
             * 展示自传透消息
             *
             * @param message 自传透消息
             */
            @Override
            public void showPenetrateMessage(Context context, STPenetrateMessage message, String value) {
                LogUtils.e(value);
            }

            /**
             * 显示通知栏消息并上报
             */
            @Override
            public void showNotification(Context context, NotificationMsg msg) {
                // super runs first. The display report (type 1, as the inline comment marks it) is
                // sent only for a non-null message.
                super.showNotification(context, msg);
                LogUtils.e(msg);
                if (CommonUtils.isNull(msg)) {
                    return;
                }
                LogUtils.e("SHOW--symbolId>>" + msg.getSymbolId());
                PushManager.getInstance().reportPenetrateMessage(context, 1, msg.getSymbolId());//显示上报
            }

            /**
             * 透传消息点击处理
             * @param msg  内容Msg
             * @param repeat 当前消息是否是重复消息
             */
            @Override
            public void showNotificationFlagged(Context context, NotificationMsg msg, boolean repeat) {
                LogUtils.e(msg);
                if (CommonUtils.isNull(msg)) {
                    return;
                }
                LogUtils.e("CLICK--symbolId>>" + msg.getSymbolId());
                // The click is reported as type 2. It is then handled with repeat passed as
                // isFlagged and the banner requested.
                PushManager.getInstance().reportPenetrateMessage(context, 2, msg.getSymbolId());//点击上报
                handleClick(context, msg, repeat, true);
            }

            /**
             * 打印注册信息
             *
             * @param clientId 手机注册的ID
             */
            @Override
            public void showMessage(Context context, String ime, String clientId) {
                LogUtils.e("ime>>" + ime + "\nclientId>>" + clientId);
            }

            @Override
            public void buildRemoteViews(Context context, String data, String symbolId, boolean flagged, RemoteViewsCallback<NotificationMsg> callback) {
                // The raw data is parsed into a message. If parsing gives null, the method returns
                // without ever calling callback.
                NotificationMsg msg = ServerBeanConverter.parseNotificationMsg(data);
                if (!CommonUtils.isNull(msg)) {
                    msg.setSymbolId(symbolId);
                }
                LogUtils.e("data>>" + data + "\nsymbolId>>" + symbolId);
                if (CommonUtils.isNull(msg)) {
                    return;
                }
                if (shouldIntercept(context, msg, flagged)) {
                    PushManager.getInstance().reportPenetrateMessage(context, 1, symbolId);//显示上报
                    PushManager.getInstance().reportPenetrateMessage(context, 2, symbolId);//点击上报
                    handleClick(context, msg, flagged, false);
                    return;
                }
                // A flagged message is treated as already clicked. The display and click reports
                // are sent together and no notification view is built. Only an unflagged message
                // reaches prepareNotification.
                if (flagged) {
                    PushManager.getInstance().reportPenetrateMessage(context, 1, symbolId);//显示上报
                    PushManager.getInstance().reportPenetrateMessage(context, 2, symbolId);//点击上报
                    // 点击事件处理
                    handleClick(context, msg, flagged, true);
                    return;
                }
                // 显示通知栏
                prepareNotification(msg, callback);
            }

            /**
             * 取消显示
             */
            @Override
            public void cancelNotification(Context context, NotificationMsg msg) {
                LogUtils.e(msg);
                if (CommonUtils.isNull(msg)) return;
            }
        });

        // 4. 平台初始化
        pushManager.init(ctx, isDebug);
        // 5. 启动推送
        startPush(ctx);
    }

    /**
     * 关闭推送sdk
     */
    public void stopPush() {
        // Only disables push through PushManager. The AppEventBus observer and the size fields are
        // left as they are.
        PushManager.getInstance().disablePush();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only AppEvent arguments are acted on, and each one carries its own behaviour in
        // handle(). Anything else posted to AppEventBus is ignored.
        if (arg != null && arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            event.handle();
        }
    }
}
