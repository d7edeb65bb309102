/*
 * Opens the place a banner or push jump points to: a web page, an outside browser URL, a scheme,
 * or one of the main tabs. launchWithCallback checks the jump and lets BannerPushLoader handle the
 * network and login checks. On success it calls dispatch, which switches on the jump's open type
 * and reports through an optional OnFinishCallback. fillJumpFlags sets the login flags that the
 * loader reads later, so login-gated behaviour depends on calling it before launch.
 */
package com.renrefen.megatron.banner_push;

import android.content.Context;
import android.content.Intent;

import com.renrefen.megatron.banner_push.bean.BannerPushJump;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.main.TopActivityTracker;
import com.pelraria.lib.common.util.CommonUtils;
import com.gx.easttv.core.common.utils.lang.StringUtils;

/**
 * desc: 运营标签打开跳转类
 */
public class BannerPushNavigator {

    //跳到首页
    private static void openHomePage() {
        // Tab switches go through the shared top-activity tracker and need no context.
        TopActivityTracker.getInstance().switchToHome();
    }

    //打开外链网页
    private static void openOuterWeb(Context context, String url) {
        // An empty URL is skipped without a word, and dispatch still reports success after this
        // opener returns.
        if (CommonUtils.isNull(context) || CommonUtils.isEmptyString(url)) {
            return;
        }
        ActivityNavigator.openViewUrl(context, url);
    }

    //打开Web页面页面
    private static void openWebPage(Context context, String title, String url) {
        if (CommonUtils.isNull(context)) {
            return;
        }
        // Unlike the other openers, only the context is checked here, so a null title or URL is
        // passed on.
        ActivityNavigator.openWebNewsWithTitle(context, title, url);
    }

    //打开scheme地址
    private static void openScheme(Context context, String scheme) {
        if (CommonUtils.isNull(context) || CommonUtils.isNullOrEmptyString(scheme)) {
            return;
        }
        ActivityNavigator.openUrlInBrowser(context, scheme);
    }

    //跳到个人中心
    private static void openMinePage() {
        TopActivityTracker.getInstance().switchToMine();
    }

    //跳到听歌页面
    private static void openMusicPage() {
        TopActivityTracker.getInstance().switchToMusic();
    }

    //跳到视频页面
    private static void openVideoPage() {
        TopActivityTracker.getInstance().switchToVideo();
    }

    //跳到任务页面
    private static void openTaskPage() {
        TopActivityTracker.getInstance().switchToTask();
    }

    /**
     * 完成结果回调
     */
    public interface OnFinishCallback {

        void onSuccess();

        void onFailure();
    }

    /**
     * 入口
     */
    public static void launch(Context context, BannerPushJump jump) {
        // With no callback, the result is dropped, since the notify helpers skip null.
        launchWithCallback(context, jump, null);
    }


    /**
     * 跳转入口
     *
     * @param context  context
     * @param jump     跳转类
     * @param callback 回调
     */
    public static void launchWithCallback(final Context context, final BannerPushJump jump,
                                          final OnFinishCallback callback) {
        if (CommonUtils.isNull(context) || CommonUtils.isNull(jump)) {
            notifyFailure(callback);
            return;
        }

        //检查
        checkJump(jump);

        // The URL handed to onSuccess is not used; dispatch reads the forward URL from the jump
        // again.
        BannerPushLoader.requestBannerUrl(context, jump, new BannerPushLoader.LoadCallback<String>() {
            @Override
            public void onError() {
                //处理失败
                notifyFailure(callback);
            }

            @Override
            public void onSuccess(String uri) {
                //处理成功，执行操作
                dispatch(context, jump, callback);
            }
        });
    }

    /**
     * 检查
     */
    public static void checkJump(BannerPushJump jump) {
        if (CommonUtils.isNull(jump)) {
            return;
        }
    }

    /**
     * 补充关键性标志位："1"、"2" 需要登录，"2" 支持游客
     */
    public static void fillJumpFlags(BannerPushJump jump, String from) {
        if (CommonUtils.isNull(jump)) {
            return;
        }
        // Example: from "1" gives needLogin true and supportVisitor false; "2" gives both true;
        // "0" or any other string leaves both false.
        jump.setNeedLogin(StringUtils.equals((CharSequence) "1", (CharSequence) from) || StringUtils.equals((CharSequence) "2", (CharSequence) from));
        jump.setSupportVisitor(StringUtils.equals((CharSequence) from, (CharSequence) "2"));
    }

    /**
     * 打开跳转
     */
    public static void dispatch(Context context, BannerPushJump jump,
                                OnFinishCallback callback) {
        if (CommonUtils.isNull(context) ||
                CommonUtils.isNull(jump)) {
            notifyFailure(callback);
            return;
        }
        String openType = jump.getOpenType();
        // A missing open type fails before the switch, because switching on a null String would
        // throw.
        if (CommonUtils.isNullOrEmptyString(openType)) {
            notifyFailure(callback);
            return;
        }
        // Open types must match exactly, case included. An unknown value reports failure and
        // returns before notifySuccess. Every known value reports success after its opener runs,
        // even if that opener returned early.
        switch (openType) {
            case "WEB":
                openWebPage(context, jump.getTitle(), jump.getForwardUrl());
                break;
            case "WEB_OUTER":
                openOuterWeb(context, jump.getForwardUrl());
                break;
            case "SCHEME_WAKEUP_APP":
                openScheme(context, jump.getForwardUrl());
                break;
            case "PAGE_HOME":
                openHomePage();
                break;
            case "PAGE_MINE":
                openMinePage();
                break;
            case "PAGE_MUSIC":
                openMusicPage();
                break;
            case "PAGE_VIDEO":
                openVideoPage();
                break;
            case "PAGE_TASK":
                openTaskPage();
                break;
            default:
                notifyFailure(callback);
                return;
        }
        notifySuccess(callback);
    }

    /**
     * 启动Activity
     * @param context
     * @param activity 启动的类
     */
    public static void launchActivity(Context context, Class activity) {
        if (CommonUtils.isNull(context) || CommonUtils.isNull(activity)) {
            return;
        }
        try {
            Intent intent = new Intent(context, activity);
            // NEW_TASK lets a context that is not an activity, such as the application, start the
            // activity. Any launch exception is swallowed, so callers get no signal.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private static void notifySuccess(OnFinishCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onSuccess();
    }

    private static void notifyFailure(OnFinishCallback callback) {
        if (CommonUtils.isNull(callback)) {
            return;
        }
        callback.onFailure();
    }
}
