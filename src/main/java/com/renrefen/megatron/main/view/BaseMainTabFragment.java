/*
 * Base class for main-screen tab fragments. It holds a tab id and page labels, and turns app-wide
 * notifications into hooks that subclasses can override. Arguments are read in onAttach. The
 * fragment subscribes to AppEventBus in onCreate and unsubscribes in onDestroy. update passes each
 * notification to onAppEvent, then to the tab-id, show/hide or cloud-config handling. MainActivity
 * reads the visible flag through applyTheme to decide whether the status bar is light.
 */
package com.renrefen.megatron.main.view;

import android.content.Context;
import android.os.Bundle;

import com.renrefen.megatron.common.bean.CloudControlConfig;
import com.pelraria.business.app.base.activity_fragment.BaseFragment;
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 主页 Tab 页面基类，监听全局事件并分发给子类。
 */

public abstract class BaseMainTabFragment<P extends LoadHintDelegate> extends BaseFragment<MainActivity, P> implements Observer {

    /**
     * MainActivity stores its pending url under this key when it first adds a tab fragment, and
     * parseArguments reads it back as the tab id.
     */
    public static final String KEY_ONE_LEV_URL = "key_one_lev_url";

    // tabId参数
    private String tabId = "10004";
    /**
     * Returned by applyTheme, which MainActivity.isLightStatusBar uses for this tab; it starts
     * true, so the status bar is light unless setVisible(false) is called.
     */
    private boolean visible = true;
    // 页面名称
    private String pageName = "";
    // 页面来源
    private String pageSource = "";
    // 额外参数
    private String pageExtra = "";

    /**
     * If there are no arguments, or the url is missing or empty, the default tab id is kept,
     * because setTabId ignores empty values.
     */
    private void parseArguments() {
        Bundle arguments = getArguments();
        if (CommonUtils.isNull(arguments)) { return; }
        String url = arguments.getString(KEY_ONE_LEV_URL);
        setTabId(url);
    }

    /**
     * Tab显示
     */
    protected void onTabShow(){
    }

    /**
     * Tab隐藏
     */
    protected void onTabHide(){
    }

    /**
     * Tab重新点击
     *
     * @param current 当前Tab id
     */
    public void onTabReselected(int current){
    }

    /**
     * 云端控制参数改变
     */
    protected void onCloudConfigChanged(CloudControlConfig easttConfig){
    }

    /**
     * Null or empty input is ignored, so the tab id can never become empty; the page name, source
     * and extra setters use the same guard.
     */
    public void setTabId(String tabId) {
        if(CommonUtils.isNullOrEmptyString(tabId)) return;

        this.tabId = tabId;
    }

    protected void onAppEvent(Observable observable, Object data){
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPageName(String pageName) {
        if(CommonUtils.isNullOrEmptyString(pageName)) return;

        this.pageName = pageName;
    }

    public void setPageSource(String pageSource) {
        if(CommonUtils.isNullOrEmptyString(pageSource)) return;

        this.pageSource = pageSource;
    }

    public void setPageExtra(String extra) {
        if(CommonUtils.isNullOrEmptyString(extra)) return;

        this.pageExtra = extra;
    }

    public boolean applyTheme() {
        return visible;
    }

    public String tryLazyLoad() {
        return this.tabId;
    }

    /**
     * The one-level url (tab id) handed in under KEY_ONE_LEV_URL; MusicCategoryFragment passes it on.
     */
    public String getOneLevUrl() {
        return tabId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageSource() {
        return pageSource;
    }

    public String getPageExtra() {
        return pageExtra;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        parseArguments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppEventBus.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        AppEventBus.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Final, so subclasses react only through the hooks. onAppEvent sees every notification,
     * including ones that are not AppEvent, before the typed handling below.
     */
    @Override
    public final void update(Observable o, Object arg) {
        onAppEvent(o, arg);

        if (arg instanceof AppEvent) {
            AppEvent appEvent = (AppEvent) arg;

            // Type 1000 with String data replaces the tab id, with an empty string ignored. Type 4
            // with Boolean data calls onTabShow for true and onTabHide for false. Payloads of any
            // other type are ignored for these two types.
            if (appEvent.getType() == 1000) {
                if (appEvent.getData() instanceof String) {
                    setTabId((String) appEvent.getData());
                }
            } else if (appEvent.getType() == 4) {
                if (appEvent.getData() instanceof Boolean) {
                    if ((boolean) appEvent.getData()) {
                        onTabShow();
                    } else {
                        onTabHide();
                    }
                }
            } else if (appEvent.getType() == 1001) {
                // Null data passes the cast and reaches the hook as null; an exception from the
                // cast or from the subclass hook is caught here.
                try {
                    onCloudConfigChanged((CloudControlConfig) appEvent.getData());
                } catch (Exception e) {
                }
            }
        }
    }
}
