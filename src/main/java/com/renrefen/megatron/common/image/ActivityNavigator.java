/*
 * Static helpers that build explicit or view Intents for the app's screens and start them, each
 * passing its arguments as string-keyed extras. Almost every method returns silently when the
 * context is null, and most set FLAG_ACTIVITY_NEW_TASK so that a non-Activity context can start
 * the screen. The web-page helpers all funnel into openWebNewsWithOptions, which fixes the extra
 * keys and the default flags. openWebSetColorRing reports through its return value whether the
 * start succeeded. The browser helpers hand the URL to the system with ACTION_VIEW and swallow any
 * start failure.
 */
package com.renrefen.megatron.common.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renrefen.megatron.banner_push.bean.BannerPushJump;
import com.renrefen.megatron.banner_push.ui.BannerPushLoginAuthPlaceActivity;
import com.renrefen.megatron.common.bean.MusicMediaSource;
import com.renrefen.megatron.common.bean.Task;
import com.renrefen.megatron.login.view.LoginActivity;
import com.renrefen.megatron.login.view.MobileLoginActivity;
import com.renrefen.megatron.music.view.MusicPlayerActivity;
import com.renrefen.megatron.search.view.SearchActivity;
import com.renrefen.megatron.setting.view.AboutUsActivity;
import com.renrefen.megatron.setting.view.SettingActivity;
import com.renrefen.megatron.setting.view.WdPhoneBindActivity;
import com.renrefen.megatron.task.view.RedBagActivity;
import com.renrefen.megatron.web.view.WebNewsSimpleActivity;
import com.renrefen.megatron.web.view.WebSetColorRingActivity;
import com.pelraria.business.AppContext;
import com.pelraria.business.PrefKeys;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

public class ActivityNavigator {

    // 关于我们
    public static void openAboutUs(Context mContext) {
        if (CommonUtils.isNull(mContext)) {
            return;
        }
        Intent aboutus = new Intent(mContext, AboutUsActivity.class);
        // setFlags replaces any flags already on the intent with NEW_TASK alone, which lets an
        // application or service context start this screen.
        aboutus.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(aboutus);
    }

    /**
     * 打开音乐播放页面
     *
     * @param context
     * @param mediaSource
     */
    public static void openMusicPlayer(Context context, MusicMediaSource mediaSource) {
        if (CommonUtils.isNull(context)) {
            // A null caller context falls back to the application context, so the player can still
            // open from non-UI code. The check below then rejects a missing media source or a
            // missing fallback context.
            context = AppContext.getContext();
        }

        if (CommonUtils.isAnyEmpty(context, mediaSource)) {
            return;
        }

        Intent intent = new Intent(context, MusicPlayerActivity.class);
        // NEW_TASK is added only for non-Activity contexts, such as the fallback application
        // context. When started from an Activity, the player joins the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The media source travels under this key, so MusicPlayerActivity must read the same key.
        // For putExtra to accept it, the bean must be Parcelable or Serializable.
        intent.putExtra("key_media_play_source", mediaSource);
        context.startActivity(intent);
    }


    /**
     * 打开红包页面
     *
     * @param mContext
     * @param task
     */
    public static void openRedBag(Context mContext, Task task) {
        if (CommonUtils.isNull(mContext)) {
            return;
        }
        Intent aboutus = new Intent(mContext, RedBagActivity.class);
        aboutus.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The task is put even when it is null, and RedBagActivity reads it under redbag_task.
        aboutus.putExtra("redbag_task", task);
        mContext.startActivity(aboutus);
    }

    /**
     * 打开登录页面
     *
     * @param mContext
     */
    public static void openLogin(Context mContext, String tag) {
        if (CommonUtils.isNull(mContext)) {
            return;
        }
        Intent aboutus = new Intent(mContext, LoginActivity.class);
        // The tag extra is set only when it is non-empty, so LoginActivity sees an absent extra
        // rather than an empty string.
        if (!CommonUtils.isEmptyString(tag)) {
            aboutus.putExtra(LoginActivity.EXTRA_TAG, tag);
        }
        aboutus.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(aboutus);
    }

    /**
     * 打开banner/push跳转的 登录认证页面
     *
     * @param mContext
     * @param sourceTag                源页面的埋点信息
     * @param bannerPushJumpLoginAuth 跳转信息
     */
    public static void openBannerPushLogin(Context mContext, String sourceTag, BannerPushJump bannerPushJumpLoginAuth) {
        // All three inputs are required, so an empty source tag cancels the jump just as a null
        // context does.
        if (CommonUtils.isNull(mContext) || CommonUtils.isEmptyString(sourceTag) || CommonUtils.isNull(bannerPushJumpLoginAuth)) {
            return;
        }
        Intent intent = new Intent(mContext, BannerPushLoginAuthPlaceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_TAG", sourceTag);
        intent.putExtra("BANNER_PUSH_JUMP_INFO", bannerPushJumpLoginAuth);
        mContext.startActivity(intent);
    }

    /**
     * 打开搜索结果页面
     *
     * @param context
     * @param urlLev  一级链接
     */
    public static void openSearch(Context context, String urlLev, String defSearchContent) {
        if (CommonUtils.isNull(context)) {
            return;
        }
        Intent searchIntent = new Intent(context, SearchActivity.class);
        // Both strings are stored as they are, including null, and SearchActivity reads them under
        // these two keys.
        searchIntent.putExtra("key_one_lev_url", urlLev);
        searchIntent.putExtra("key_def_search_content", defSearchContent);
        searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(searchIntent);
    }

    /**
     * 打开网页
     *
     * @param context          上下文
     * @param title            标题
     * @param url              url
     * @param showTitleLayout  是否显示title
     */
    public static void openWebNews(Context context, String title, String url, boolean showTitleLayout) {
        // Delegates with needOpenNewPage and isFitsSystemWindows both false.
        openWebNewsWithOptions(context, title, url, showTitleLayout, false, false);
    }

    /**
     * 打开网页
     *
     * @param context               上下文
     * @param title                 标题
     * @param url                   url
     * @param showTitleLayout       是否显示title
     * @param needOpenNewPage       是否打开新页面
     * @param isFitsSystemWindows   是否设置fitsSystemWindows
     */
    public static void openWebNewsWithOptions(Context context, String title,
                                              String url, boolean showTitleLayout, boolean needOpenNewPage, boolean isFitsSystemWindows){
        if (CommonUtils.isNull(context)) {
            return;
        }
        Intent intent = new Intent(context, WebNewsSimpleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null or empty title leaves TITLE unset. openWebNewsSimple, openWebNewsUrl and
        // openWebSetColorRing's sibling helpers that pass "" therefore open with no title extra at
        // all.
        if (!CommonUtils.isNullOrEmptyString(title)) {
            intent.putExtra("TITLE", title);
        }
        intent.putExtra("URL", url);
        intent.putExtra("SHOW_TITLE_LAYOUT", showTitleLayout);
        intent.putExtra("NEED_OPEN_NEW_PAGE", needOpenNewPage);
        intent.putExtra("IS_FITS_SYSTEM_WINDOWS", isFitsSystemWindows);
        // A start failure, such as an unresolvable activity, is printed and swallowed, so callers
        // get no signal. openWebSetColorRing differs by returning false.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手机号码登录页面
     *
     * @param context
     * @param loginTag           登录所在页面的标记
     * @param isShowUserProtocol 是否展示用户协议
     */
    public static void openMobileLogin(Context context, String loginTag, boolean isShowUserProtocol) {
        if (CommonUtils.isNull(context)) {
            return;
        }
        Intent intent = new Intent(context, MobileLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // loginTag may be null, and the extra is then stored as null rather than omitted, unlike
        // in openLogin.
        intent.putExtra("EXTRA_TAG", loginTag);
        intent.putExtra("IS_SHOW_PROTOCOL", isShowUserProtocol);
        context.startActivity(intent);
    }

    /**
     * 打开简单的网页
     *
     * @param context              上下文
     * @param url                  url
     * @param showTitleLayout      是否展示title
     * @param isFitsSystemWindows  是否设置fitsSystemWindows
     */
    public static void openWebNewsSimple(Context context, String url, boolean showTitleLayout, boolean isFitsSystemWindows) {
        openWebNewsWithOptions(context, "", url, showTitleLayout, false, isFitsSystemWindows);
    }

    /**
     * 开启设置界面
     * @param mContext
     */
    public static void openSettings(Context mContext){
        if (CommonUtils.isNull(mContext)) {
            return;
        }
        Intent settingsIntent = new Intent(mContext, SettingActivity.class);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(settingsIntent);
    }

    public static void openWebNewsUrl(Context context,String url){
       // Same as openWebNewsSimple with the title bar and fitsSystemWindows both off.
       openWebNewsWithOptions(context,"",url,false,false,false);
    }

    public static void openWebNewsWithTitle(Context context, String title, String url){
        // Here the title bar is off even though a title is passed. The title is still sent as an
        // extra when it is non-empty.
        openWebNewsWithOptions(context,title, url, false, false, false);
    }

    public static void openMobileLoginSimple(Context context){
        if (CommonUtils.isNull(context)) {
            return;
        }
        // Opens the same screen as openMobileLogin but without the tag and protocol extras.
        Intent intent = new Intent(context, MobileLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean openWebSetColorRing(Context context, String url){
        if (CommonUtils.isNull(context)) {
            return false;
        }
        Intent intent = new Intent(context, WebSetColorRingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("URL", url);
        // Uses the same extra keys as openWebNewsWithOptions but fixes the title bar on and
        // fitsSystemWindows on, and adds a back_content_text extra.
        intent.putExtra("SHOW_TITLE_LAYOUT", true);
        intent.putExtra("NEED_OPEN_NEW_PAGE", false);
        intent.putExtra("IS_FITS_SYSTEM_WINDOWS", true);
        intent.putExtra("back_content_text","返回");
        try {
            context.startActivity(intent);
            // true is returned only after startActivity returns without throwing. A failure is
            // logged and gives false.
            return true;
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return false;
    }

    /**
     * 打开应用登录页面
     *
     * @param mContext 上下文
     */
    public static void openLoginActivity(Context mContext) {
        if (CommonUtils.isNull(mContext)) {
            return;
        }
        Intent aboutus = new Intent(mContext, LoginActivity.class);
        aboutus.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(aboutus);
    }

    /**
     * 在其他浏览器打开url
     *
     * @param context 上下文
     * @param url     地址
     */
    public static void openUrlInBrowser(Context context, String url) {
        if (CommonUtils.isNull(context)) {
            return;
        }
        // Empty URLs, and URLs containing either PrefKeys default text, are dropped before any
        // intent is built.
        if (CommonUtils.isEmptyString(url)) return;
        if (StringConvertUtils.contains(url, PrefKeys.defaultText) || StringConvertUtils.contains(url, PrefKeys.defaultTextB))
            return;
        try {
            // Uri.parse does not validate, so a malformed URL fails only at startActivity, where
            // the exception is ignored.
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(viewIntent);
        } catch (Exception ignored) {
        }
    }

    /**
     * 打开绑定手机号页面
     *
     * @param mContext
     * @param tag      进入页面的标记
     */
    public static void openWdPhoneBind(Context mContext, String tag) {
        if (CommonUtils.isNull(mContext)) {
            return;
        }
        Intent mIntent = new Intent(mContext, WdPhoneBindActivity.class);
        // The tag is attached only when it is non-null and non-empty, and the key matches the one
        // MobileLoginActivity receives.
        if (!CommonUtils.isNullOrEmptyString(tag)) {
            mIntent.putExtra("EXTRA_TAG", tag);
        }
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);
    }

    /**
     * 用浏览器打开url
     *
     * @param mContext 上下文
     * @param url      url
     */
    public static void openViewUrl(Context mContext, String url) {
        // A null context or URL raises inside the try and is caught and printed, so this method
        // never throws.
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
