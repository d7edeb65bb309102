package com.renrefen.megatron.web.bridge;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

/**
 * Operations page script can ask the hosting screen to perform. setFullScreen selects landscape or
 * portrait orientation. In setNavState, state true means the light style (white background, dark
 * icons).
 */
public interface BridgeHost {
    /**
     * 获取context
     *
     * @return {@link FragmentActivity}
     */
    FragmentActivity getActivity();

    /**
     * set js callback
     */
    void setJsCallback(JsBridge.DefaultAppCallback callback);

    /**
     * 刷新（重新加载当前页面）
     */
    void reload();

    /**
     * 显示分享对话框
     *
     * @param title       {@link String} 分享标题
     * @param description {@link String} 分享介绍
     * @param icon        {@link String} icon
     * @param link        {@link String} 链接
     */
    void showShareDialog(String title, String description, String icon, String link);

    /**
     * 设置是否横屏
     *
     * @param isLandscape true ： 横屏  false : 竖屏
     */
    void setFullScreen(boolean isLandscape);

    /**
     * 设置下拉刷新是否可用
     *
     * @param enableToRefresh {@link Boolean} true ：可用 false : 不可用
     */
    void setRefreshEnabled(boolean enableToRefresh);

    /**
     * 设置导航栏是否可见
     *
     * @param isVisible {@link Boolean} true ：可见  false : 不可见
     * @param animate   {@link Boolean} 是否需要动画
     */
    void setNavVisible(boolean isVisible, boolean animate);

    /**
     * finish当前页面
     */
    void finishPage();

    /**
     * 设置状态栏是否可见
     *
     * @param state 状态栏背景色 以及图标颜色
     *              "LIGHT"--->true :light【白底+黑色图标】    "DARK"--->false  : dark【黑底+白色图标】
     * @param bg    背景色
     */
    void setNavState(final boolean state, final boolean isVisible, String bg);

    /**
     * 设置右上角标题
     *
     * @param title {@link String}
     */
    void setTitle(String title);

    /**
     * js回调，通知前端
     *
     * @param result js接口的处理结果信息
     */
    void onJsResult(Object result);

    /**
     * 加载{@link String} 类型的url
     *
     * @param url url
     */
    void loadUrl(String url);

    /**
     * 设置是否允许返回上一页面
     *
     * @param enableToBack true : 允许 false : 不允许
     */
    void setBackEnabled(boolean enableToBack);

    /**
     * 通知js
     *
     * @param message 消息
     */
    void notifyJs(Object message);

    /**
     * 设置状态栏颜色,请保持高版本的兼容性,注意，底部导航栏一般是白色的，请勿随意修改，否则会不好看
     *
     * @param color 背景色
     */
    void setStatusBarColor(Integer color);

    /**
     * 获取容器（加载页面的容器）
     *
     * @return {@link ViewGroup}
     */
    ViewGroup getPageContainer();
}
