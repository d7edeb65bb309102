/*
 * Task tab that shows the task-center web page in a BridgeDWebView under a pull-to-refresh layout
 * and serves the page's JavaScript bridge calls. initViews binds the views and loads the page.
 * initListeners configures refresh and page callbacks and, for logged-in users, asks
 * TaskFragmentPresenter for the notification that leads to startCallListener. initData installs
 * the refresh and JS handlers. A JS permission request is held in pendingPermissionCallback until
 * it is answered directly or from onActivityResult. An app event of type 45 with data "1" runs the
 * update check and then the red packet check.
 */
package com.renrefen.megatron.task.view;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.animation.DecelerateInterpolator;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.wallet.VirtualMoneyManager;
import com.renrefen.megatron.main.controller.RedPacketManager;
import com.renrefen.megatron.main.controller.UpdateChecker;
import com.renrefen.megatron.main.view.BaseMainTabFragment;
import com.renrefen.megatron.report.pio.ActiveEvent;
import com.renrefen.megatron.report.pio.ActiveEventReporter;
import com.renrefen.megatron.task.logic.TaskFragmentPresenter;
import com.renrefen.megatron.tel.manager.PhoneCallManager;
import com.renrefen.megatron.tel.service.CallListenerLauncher;
import com.renrefen.megatron.tel.service.CallListenerService;
import com.renrefen.megatron.web.bridge.JsBridge;
import com.renrefen.megatron.web.transition.WebTransitionCallback;
import com.renrefen.megatron.web.transition.WebTransitionProgressFrameLayout;
import com.renrefen.megatron.web.view.BridgeDWebView;
import com.tellelix.tracker.TelleLix;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.interfaces.Layout;
import com.pelraria.business.app.loadhintimplconfig.ConfigFactory;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.business.smartrefresh.layout.SmartRefreshLayout;
import com.pelraria.business.smartrefresh.layout.api.RefreshLayout;
import com.pelraria.business.smartrefresh.layout.listener.RefreshLoadMoreCallback;
import com.pelraria.business.smartrefresh.load.MusicRefreshHeader;
import com.pelraria.lib.common.systembar.StatusBarUtil;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

import java.util.Observable;

/**
 * 任务页面，用户已登录时获取当前钱包信息来展示。
 */
@Layout(R.layout.fragment_task)
@RequiresPresenter(TaskFragmentPresenter.class)
public class TaskFragment extends BaseMainTabFragment<TaskFragmentPresenter> {

    // 打电话权限请求CODE
    private static final int REQUEST_CALL_PERMISSION = 1009;
    // 网络请求过渡View
    private WebTransitionProgressFrameLayout transitionView;
    // WebView
    private BridgeDWebView webView;
    // 下拉刷新布局
    private SmartRefreshLayout refreshLayout;
    // 刷新布局的paddingBottom
    private int refreshPaddingBottom;
    // 是否阻塞退出事件
    private boolean exitBlocked = false;
    private boolean initialized = false;
    // 上一次点击返回按钮的时间
    private long lastBackPressTime = 0;
    private int pendingCode;
    private boolean pendingFlag = true;
    // JS 权限回调
    private JsBridge.DefaultAppCallback pendingPermissionCallback;

    /**
     * 提示权限申请结果.
     */
    private void callPendingPermission(boolean succeeded) {
        if (CommonUtils.isNull(pendingPermissionCallback)) {
            return;
        }
        pendingPermissionCallback.onResult(succeeded);
        // Cleared after use so each JS request receives one result; later calls do nothing until
        // setJsCallback stores a new callback.
        pendingPermissionCallback = null;
    }

    private void refreshAfterLoad(boolean refreshSucceeded) {
        // webRefreshOver runs in the page only after a successful refresh; the refresh and
        // load-more animations are finished in both cases, and both refresh callbacks pass true.
        if (!CommonUtils.isNull(webView) && refreshSucceeded) {
            webView.runJs("javascript:webRefreshOver()");
        }
        if (CommonUtils.isNull(refreshLayout)) {
            return;
        }
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * 检查更新，之后展示红包逻辑.
     */
    private void openCallPermission() {
        // 检查更新
        UpdateChecker.getInstance().checkUpdate(getActivity(), new UpdateChecker.UpdateCallback() {
            // Confirming does nothing here; only cancelling or ignoring the update prompt goes on
            // to the red packet check.
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                // 展示红包逻辑
                RedPacketManager.getInstance().checkRedPacket(getActivity());
            }

            @Override
            public void onIgnore() {
                // 展示红包逻辑
                RedPacketManager.getInstance().checkRedPacket(getActivity());
            }
        });
    }

    /**
     * The header's top padding grows by the status bar height on KitKat and later. For example, 10
     * px of padding and a 24 px status bar give 34; older versions keep 10.
     */
    @Override
    public void initViews() {
        // 过渡布局
        transitionView = findView(R.id.web_transition_view);
        // 获取WebView
        webView = findView(R.id.task_web_view);
        // 获取刷新UI
        refreshLayout = findView(R.id.smart_refresh_layout);
        // 刷新插值
        refreshLayout.setInterpolator(new DecelerateInterpolator());
        // 刷新区域：底部填充
        refreshPaddingBottom = refreshLayout.getPaddingBottom();
        // 加载任务页面
        webView.loadUrl(ApiUrls.TASK_CENTER_URL);
        // 注册PIO点
        TelleLix.getInstance().setViewPosition(rootView, 3);
        // 获取刷新头部
        MusicRefreshHeader refreshHeader = findViewStrict(R.id.refresh_header);
        // 头部顶部填充
        int paddingTop = refreshHeader.getPaddingTop();
        // 头部顶部填充加上状态栏高度
        int finalTop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? paddingTop + StatusBarUtil.getStatusBarHeight(getActivity()) : paddingTop;
        // 设置头部顶部填充
        refreshHeader.setPadding(refreshHeader.getLeft(), finalTop,
                refreshHeader.getPaddingRight(), refreshHeader.getPaddingBottom());
    }

    @Override
    public void initListeners() {
        // 刷新布局设置
        refreshLayout.setEnableOverScroll(false);
        // Only pull-to-refresh is enabled; load-more and auto load-more stay off, though initData
        // still handles onLoadMore.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        transitionView.setHasShowTask(true);
        // 网络请求过渡
        webView.setPageCallback(new WebTransitionCallback(transitionView))
                .setLoadHintConfig(ConfigFactory.create(1))
                .setContainer(webView);
        // 请求通知信息并开启电话监听
        if (AccountManager.getInstance(getContext()).isLogin()) {
            // Only logged-in users get the notification request, so this path never starts the
            // call listener for a logged-out user.
            getPresenter().initLoadHint();
        }
        // Broadcasts 45 on the app bus; onAppEvent reacts to an AppEvent of that type whose data
        // is "1".
        AppEventBus.getInstance().notifyEvent(45);
    }

    @Override
    public void initData() {
        // 刷新与加载结束
        refreshLayout.setRefreshLoadMoreCallback(new RefreshLoadMoreCallback() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshAfterLoad(true);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshAfterLoad(true);
            }
        });
        webView.setOnJsCallBackListener(new BridgeDWebView.JsCallbackAdapter() {
            @Override
            public FragmentActivity getActivity() {
                return TaskFragment.this.getActivity();
            }

            @Override
            public void reload() {
                // After the base reload, the web view steps back one history entry; if webView is
                // gone, nothing more happens.
                super.reload();
                if (CommonUtils.isNull(webView)) {
                    return;
                }
                webView.goBack();
            }

            @Override
            public void notifyJs(Object obj) {

            }

            @Override
            public void setFullScreen(boolean fullScreen) {
                if (!CommonUtils.isNull(refreshLayout)) {
                    // Pull-to-refresh is on only while the page reports full screen.
                    refreshLayout.setEnableRefresh(fullScreen);
                }
            }

            @Override
            public void setJsCallback(JsBridge.DefaultAppCallback callback) {
                // 设置回调权限
                pendingPermissionCallback = callback;
                // Runtime permissions do not exist below Android M, so the request is answered
                // false at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    callPendingPermission(false);
                    return;
                }
                // 电话权限管理器
                PhoneCallManager callManager = PhoneCallManager.Companion.getInstance();
                // 根据手机是否支持电话监听功能
                if (!callManager.isSupported()) {
                    callPendingPermission(false);
                    return;
                }
                if (callManager.hasPermission()) {
                    // 已经获取权限
                    callPendingPermission(true);
                    return;
                }
                // 打开电话权限申请界面
                Intent intent = callManager.getPermissionIntent();
                // A device that gives no permission screen intent answers false.
                if (CommonUtils.isNull(intent)) {
                    callPendingPermission(false);
                    return;
                }
                // The answer is deferred to onActivityResult with REQUEST_CALL_PERMISSION; the
                // show event is reported once the screen is launched.
                TaskFragment.this.startActivityForResult(intent, REQUEST_CALL_PERMISSION);
                // 上报电话权限提示展示
                ActiveEventReporter.report(ActiveEvent.PHONE_CALL_PERMISSION_SHOW, null);
            }

            @Override
            public void setTitle(String title) {
                super.setTitle(title);
                onJsMessage(title);
            }

            @Override
            public void setRefreshEnabled(boolean enabled) {
                super.setRefreshEnabled(enabled);
                // The page's refresh flag goes to setExitBlocked, which is separate from the
                // exitBlocked field that setBackEnabled writes.
                TaskFragment.this.setExitBlocked(enabled);
            }

            @Override
            public void setNavVisible(boolean visible, boolean flag) {
                super.setNavVisible(visible, flag);
                // The second flag, not visible, is passed on, and event type 36 is dispatched
                // after the base visibility change.
                TaskFragment.this.setNavBarVisible(flag);
                AppEvent event = new AppEvent();
                event.setType(36);
                AppEventBus.getInstance().dispatch(event);
            }

            @Override
            public void setNavState(boolean visible, boolean flag, String title) {
                if (CommonUtils.isNull(transitionView)) {
                    return;
                }
                transitionView.showOrHide(visible, flag, title);
            }

            @Override
            public void setBackEnabled(boolean backEnabled) {
                // True makes parseArguments consume every back press before web history is
                // considered.
                exitBlocked = backEnabled;
            }
        });
    }

    /**
     * 设置等待状态.
     */
    public void setPendingState(int code, boolean requesting, boolean result) {
        pendingCode = code;
        pendingFlag = result;
    }

    /**
     * 开启电话监听.
     */
    public void startCallListener(String mainTitle, String buttonTitle) {
        // Called by TaskFragmentPresenter after a notification arrives; the service intent and
        // both titles are handed to CallListenerLauncher.
        Intent intent = new Intent(getContext(), CallListenerService.class);
        CallListenerLauncher.start(intent, mainTitle, buttonTitle);
    }

    @Override
    protected void onAppEvent(Observable observable, Object obj) {
        super.onAppEvent(observable, obj);
        if (CommonUtils.isNull(obj) || !(obj instanceof AppEvent)) {
            return;
        }
        // 事件中带有的参数
        AppEvent appEvent = (AppEvent) obj;
        if (appEvent.getType() == 45
                && StringConvertUtils.isEqual("1", (String) appEvent.getData())) {
            // 检查更新并展示红包
            openCallPermission();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // 恢复WebView功能
        if (!CommonUtils.isNull(webView)) {
            // Neither step checks visible, so on every call, even when the tab is hidden, the web
            // view is resumed and, for logged-in users, the wallet is refreshed.
            webView.onResume();
        }
        if (AccountManager.getInstance(getContext()).isLogin()) {
            VirtualMoneyManager.getInstance().refreshWallet(true, null);
        }
    }

    public void onJsMessage(String msg) {
    }

    public void setExitBlocked(boolean exitBlocked) {
    }

    /**
     * The page's status bar font (JS updateStatueBarColor: dark font true) becomes this tab's
     * applyTheme, which MainActivity reads as the light status bar when event 36 reapplies it.
     * The base setter is called: this class's setVisible also reloads the page.
     */
    public void setNavBarVisible(boolean visible) {
        super.setVisible(visible);
    }

    /**
     * Back-press handling, where true means the press was consumed. If the page can go back it
     * always steps back, but it returns true only when more than 2000 ms have passed since the
     * last recorded press. Example: a press at time T with lastBackPressTime 0 returns true and
     * records T; a second press at T+1500 still goes back but returns false.
     */
    public boolean parseArguments() {
        // 返回事件被消费
        if (exitBlocked) {
            return true;
        }
        // 跳转到前一个访问记录
        if (!CommonUtils.isNull(webView) && webView.canGoBack()) {
            webView.goBack();
            // 是否双击在规定间隔内
            if (Math.abs(System.currentTimeMillis() - lastBackPressTime) > 2000) {
                lastBackPressTime = System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answers the pending JS request with the current permission state; the success event is
        // reported only when the feature is supported and permission was granted.
        if (requestCode == REQUEST_CALL_PERMISSION) {
            // 同步权限
            callPendingPermission(PhoneCallManager.Companion.getInstance().hasPermission());
            // 上报电话权限授予结果
            if (PhoneCallManager.Companion.getInstance().isSupported()
                    && PhoneCallManager.Companion.getInstance().hasPermission()) {
                ActiveEventReporter.report(ActiveEvent.PHONE_CALL_PERMISSION_SUCCESS, null);
            }
        }
    }

    @Override
    public void onPause() {
        // Paused before the base onPause, matching the onResume in setVisible.
        if (!CommonUtils.isNull(webView)) {
            // 暂停WebView
            webView.onPause();
        }
        super.onPause();
    }
}
