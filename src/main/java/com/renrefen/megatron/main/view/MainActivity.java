/*
 * Main screen hosting the ring, music, small-video, task and my tabs in one container. It switches
 * among them by adding, hiding and showing fragments rather than replacing them. Tab bar clicks go
 * through selectTab, which creates a tab fragment on first use and hands it to showFragment.
 * showFragment sets currentFragment, the shared state read by key handling, status-bar theming,
 * the music control, state saving and the pause/resume callbacks. Views are looked up in initView
 * before initData restores or selects the first tab and initListener wires the guide buttons.
 */
package com.renrefen.megatron.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.gx.easttv.core.common.utils.ActivityUtils;
import com.pelraria.lib.common.util.StringConvertUtils;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.BannerConfig;
import com.renrefen.megatron.common.bean.CloudControlConfig;
import com.renrefen.megatron.common.bean.HiddenHomeTabBarEntity;
import com.renrefen.megatron.common.callback.CallbackDispatcher;
import com.renrefen.megatron.common.check.ResumeChecker;
import com.renrefen.megatron.common.promotion.InviteCodeBinder;
import com.renrefen.megatron.exit.ExitHelper;
import com.renrefen.megatron.floattimer.FloatTimerManager;
import com.renrefen.megatron.global.BannerControl;
import com.renrefen.megatron.global.CloudControlManager;
import com.renrefen.megatron.login.auth.LoginManager;
import com.renrefen.megatron.main.controller.MainTabPresenter;
import com.renrefen.megatron.main.widget.MainTabBar;
import com.renrefen.megatron.music.view.MusicCategoryFragment;
import com.renrefen.megatron.music.widget.MainMusicControlView;
import com.renrefen.megatron.my.view.MyFragment;
import com.renrefen.megatron.report.pio.ActiveEvent;
import com.renrefen.megatron.report.pio.ActiveEventReporter;
import com.renrefen.megatron.ring.view.RingFragment;
import com.renrefen.megatron.small.video.switcher.SmallVideoManager;
import com.renrefen.megatron.task.view.RedBagManager;
import com.renrefen.megatron.task.view.TaskFragment;
import com.renrefen.megatron.utils.RingtoneUtils;
import com.renrefen.megatron.video.videodetail.view.fragment.DouYinVideoFragment;
import com.renrefen.megatron.widget.BannerControlView;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.base.activity_fragment.BaseActivity;
import com.pelraria.business.app.channel.DeviceReport;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.songwo.ring.extend.ViewExtensions;

import java.util.Map;

@RequiresPresenter(MainTabPresenter.class)
public class MainActivity extends BaseActivity<MainTabPresenter>  {

    /**
     * Null until initView finds it; most methods here return early while it is null.
     */
    private MainTabBar tabBar;

    /**
     * onSaveInstanceState stores the class name of currentFragment under this key, and
     * restoreFragment compares it with each tab fragment's class name.
     */
    private static final String KEY_CURRENT_FRAGMENT = "TAG_CURRENT_FRAGMENT";

    /**
     * Last fragment passed through showFragment or matched in restoreFragment; null until one of
     * them sets it.
     */
    private Fragment currentFragment;

    private View loginGuide;
    private View withdrawGuide;
    private View loginGuideButton;
    private View withdrawGuideButton;
    private MainMusicControlView musicControlView;
    private View bannerGroup;
    private View tabSpan;
    private BannerControlView topLeftBanner;
    private BannerControlView middleLeftBanner;

    /**
     * Tab fragments are created lazily by their show methods and then reused, so switching tabs
     * keeps each fragment's state.
     */
    private RingFragment ringFragment;
    private MusicCategoryFragment musicFragment;
    private TaskFragment taskFragment;
    private MyFragment myFragment;

    /**
     * Copied into a fragment's arguments only when that fragment is added for the first time;
     * setPendingUrl never clears it, so every later first-time add also receives it.
     */
    private String pendingUrl;

    /**
     * Fetched again from SmallVideoManager each time the video tab is shown, rather than created
     * here.
     */
    private Fragment smallVideoFragment;

    private FragmentManager fragmentManager;
    /**
     * Holds the transaction that showFragment is building; it is reassigned on every call.
     */
    private FragmentTransaction transaction;

    /**
     * Runs delayed tab-bar visibility changes on the main thread; onDestroy removes its pending
     * callbacks, so none run after the activity is destroyed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private void bindMusicService() {
        RingtoneUtils.INSTANCE.migrateLegacyVideoRing(this);
    }

    /**
     * All three conditions must hold. For example, a logged-in user with RedBagManager available
     * and no cloud config gets true, but a config with the task tab turned off gives false.
     */
    private boolean shouldShowTaskTab() {
        CloudControlConfig config = CloudControlManager.getCloudControlConfig();
        boolean isCloudOpen = (CommonUtils.isNull(config)) || config.getTaskTabShow();
        boolean accountAvailable = AccountManager.getInstance(this).isLogin();
        return accountAvailable && RedBagManager.getInstance().isAvailable() && isCloudOpen;
    }

    private void updateBanners() {
        // Only the two listed locations are requested; the callback fills both banner views from
        // the same map.
        BannerControl.INSTANCE.loadBanners((Map<BannerControl.Location, BannerConfig> banners) -> {
            loadBanner(topLeftBanner, BannerControl.Location.VIDEO_TOP_LEFT, banners);
            loadBanner(middleLeftBanner, BannerControl.Location.VIDEO_MIDDLE_LEFT, banners);
        }, new BannerControl.Location[]{BannerControl.Location.VIDEO_TOP_LEFT, BannerControl.Location.VIDEO_MIDDLE_LEFT});
    }

    private void updateMusicControl() {
        // Does nothing until a fragment is shown and the view exists. Visibility follows the
        // presenter's isMusicTabActive, not the type of currentFragment.
        if (CommonUtils.isAnyNull(currentFragment, musicControlView)) return;
        if (getPresenter().isMusicTabActive()) {
            musicControlView.show();
        } else {
            musicControlView.hide();
        }
    }

    private void initLogin() {
        LoginManager.getInstance().initOneKeyLogin(this);
    }

    /**
     * Any exception is logged at debug level, and the remaining steps of the switch are skipped.
     */
    private synchronized void showFragment(Fragment fragment) {
        try {
            if(CommonUtils.isNull(fragment)) return;

            if (ActivityUtils.isDestroyed(this)) return;

            if(CommonUtils.isNull(fragmentManager)){
                fragmentManager = getSupportFragmentManager();
            }
            FragmentTransaction hiddenTransaction = fragmentManager.beginTransaction();
            transaction = hiddenTransaction;
            // The previous fragment is hidden, not removed. Selecting the tab already shown hides
            // and re-shows the same fragment in one transaction, and still runs these hide hooks.
            if(!CommonUtils.isNull(currentFragment)){
                hiddenTransaction.hide(currentFragment);
                if(currentFragment instanceof BaseMainTabFragment){
                    ((BaseMainTabFragment) currentFragment).onPageInvisible();
                }

                // Only a fragment that is none of RingFragment, DouYinVideoFragment or
                // BaseMainTabFragment, such as the small-video fragment, is reported to
                // SmallVideoManager.onHide.
                if(currentFragment instanceof RingFragment){
                    ((RingFragment)currentFragment).refreshCurrentVideo();
                }else if(currentFragment instanceof DouYinVideoFragment){
                    ((DouYinVideoFragment)currentFragment).reapplyPlayState();
                } else if (!(currentFragment instanceof BaseMainTabFragment)){
                    SmallVideoManager.getInstance().onHide(currentFragment);
                }
            }

            // The class name is the tag. If the field holds a new, unattached instance while the
            // manager already has one under that tag, such as one the fragment manager restored,
            // the existing one is shown instead.
            String fragmentTagName = fragment.getClass().getName();
            Fragment taggedFragment = fragmentManager.findFragmentByTag(fragmentTagName);
            if (!fragment.isAdded() && !CommonUtils.isNull(taggedFragment)) {
                fragment = taggedFragment;
            }
            // A fragment is added only if it is neither attached nor found by tag; otherwise it is
            // shown.
            if(!fragment.isAdded() && CommonUtils.isNull(
                    fragmentManager.findFragmentByTag(fragmentTagName))){
                //向fragment缓存url参数
                if(!CommonUtils.isNullOrEmptyString(pendingUrl)){
                    // Existing arguments are kept and the url is added to them.
                    Bundle bundle = fragment.getArguments();
                    if (CommonUtils.isNull(bundle)) {
                        bundle = new Bundle();
                    }
                    bundle.putString(BaseMainTabFragment.KEY_ONE_LEV_URL, pendingUrl);
                    fragment.setArguments(bundle);
                }

                // Added to R.id.content under its class-name tag, which is the tag the lookup
                // above searches for next time.
                transaction.add(R.id.content, fragment, fragmentTagName);
            }else{
                transaction.show(fragment);
            }

            currentFragment = fragment;

            // 刷新全局视图组件
            if(!isFinishing()){
                // Base tab fragments other than DouYinVideoFragment hide both the tab span and the
                // banners. DouYinVideoFragment hides the span but shows the banners. Any other
                // fragment shows both, and the banners are reloaded each time they are shown.
                if(currentFragment instanceof BaseMainTabFragment
                        && !(currentFragment instanceof DouYinVideoFragment)){
                    ViewExtensions.setVisibility(tabSpan, View.GONE);

                    ViewExtensions.setVisibility(bannerGroup, View.GONE);
                } else {
                    if (currentFragment instanceof DouYinVideoFragment) {
                        ViewExtensions.setVisibility(tabSpan, View.GONE);
                    }else{
                        ViewExtensions.setVisibility(tabSpan, View.VISIBLE);
                    }

                    ViewExtensions.setVisibility(bannerGroup, View.VISIBLE);

                    updateBanners();
                }

                // commitAllowingStateLoss lets the switch go through even after state has been
                // saved; executePendingTransactions applies it at once, before the updates below
                // run.
                transaction.commitAllowingStateLoss();

                fragmentManager.executePendingTransactions();
            }

            updateLoginGuide();

            if(currentFragment instanceof BaseMainTabFragment){
                ((BaseMainTabFragment) currentFragment).onPageVisible(true);
            }

            // Runs after currentFragment is replaced, so isLightStatusBar reads the new fragment's
            // applyTheme.
            applyStatusBar();

            ensureFragment();

            updateMusicControl();

            // The permission dialog is offered only when the presenter reports the coin tab;
            // refreshTab then runs on every switch.
            if(getPresenter().isCoinTab()){
                getPresenter().showPermissionDialog();
            }

            getPresenter().refreshTab();
        } catch (Exception e) {
            LogUtils.debug(e.getMessage());
        }
    }

    private void loadBanner(BannerControlView view, BannerControl.Location location, Map<BannerControl.Location, BannerConfig> banners) {
        BannerControl.INSTANCE.showBanner(getApplication(), view, location, banners);
    }

    /**
     * Hiding is allowed only while a TaskFragment is current and the task tab is selected; showing
     * is always allowed. For example, a hide request with a 300 ms delay on the task tab makes the
     * bar GONE after 300 ms, but the same request on the ring tab is ignored.
     */
    private void setTabBarVisible(boolean saveGone, long milliseconds) {
        if (CommonUtils.isNull(tabBar)) { return; }

        if (saveGone && !(currentFragment instanceof TaskFragment && tabBar.getCurrentTab() == MainTabBar.TAB_TASK)) { return; }

        int des = saveGone ? View.GONE : View.VISIBLE;
        // Returns early if the bar is already in the target state, so no runnable is posted.
        if (tabBar.getVisibility() == des) { return; }

        if (milliseconds > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabBar.setVisibility(des);
                }
            },milliseconds);

        } else {
            tabBar.setVisibility(des);
        }
    }

    /**
     * restoreFragment runs before the listeners are attached; on a fresh start it calls selectTab
     * itself to show the first fragment.
     */
    private void setupTabBar(Bundle savedInstanceState) {
        restoreFragment(savedInstanceState);

        if(tabBar == null) return;

        tabBar.setOnTabChangeListener((int id) -> selectTab(id));

        // A second click on the current tab is passed only to base tab fragments, which receive
        // the tab id.
        tabBar.setOnTabReClickListener(new MainTabBar.OnTabReClickListener() {
            @Override
            public void onTabReClick(int id) {
                if (currentFragment instanceof BaseMainTabFragment) {
                    ((BaseMainTabFragment) currentFragment).onTabReselected(id);
                }
            }
        });
    }

    /**
     * Without saved state, the tab chosen in initView is shown; this is the task tab when
     * shouldShowTaskTab held. A saved empty tag selects the ring tab.
     */
    private void restoreFragment(Bundle savedInstanceState) {
        // 应用被系统杀死，重新进应用时，从之前保存的tab开始还原
        fragmentManager = getSupportFragmentManager();
        if(CommonUtils.isNull(fragmentManager)||CommonUtils.isNull(tabBar)) return;

        if (CommonUtils.isNull(savedInstanceState)) {
            selectTab(tabBar.getCurrentTab());
            return;
        }

        String tag = savedInstanceState.getString(KEY_CURRENT_FRAGMENT, "");

        if (CommonUtils.isEmptyString(tag)) {
            setCurrentTab(MainTabBar.TAB_RING);
            return;
        }

        // The task fragment is taken from the fragment manager by its class-name tag. The ring,
        // music, my and small-video fields are compared only if they are already set; if nothing
        // matches, no tab is selected here.
        taskFragment = (TaskFragment) fragmentManager.findFragmentByTag(TaskFragment.class.getName());

        if (!CommonUtils.isNull(ringFragment) && StringConvertUtils.equals(ringFragment.getClass().getName(), tag)) {
            currentFragment = ringFragment;
            setCurrentTab(MainTabBar.TAB_RING);
        }

        if (!CommonUtils.isNull(musicFragment) && StringConvertUtils.equals(musicFragment.getClass().getName(), tag)) {
            currentFragment = musicFragment;
            setCurrentTab(MainTabBar.TAB_MUSIC);

            return;
        } else if (!CommonUtils.isNull(taskFragment) && StringConvertUtils.equals(taskFragment.getClass().getName(), tag)) {
            currentFragment = taskFragment;

            setCurrentTab(MainTabBar.TAB_TASK);

            return;
        } else if (!CommonUtils.isNull(myFragment) && StringConvertUtils.equals(myFragment.getClass().getName(), tag)) {
            currentFragment = myFragment;

            setCurrentTab(MainTabBar.TAB_MY);

            return;
        } else if (!CommonUtils.isNull(smallVideoFragment) && StringConvertUtils.equals(smallVideoFragment.getClass().getName(), tag)) {
            currentFragment = smallVideoFragment;

            return;
        }
    }

    /**
     * Any tab other than the task tab makes the bar visible immediately, because the hidden state
     * is meant only for the task tab. Unknown positions are ignored.
     */
    private void selectTab(final int position) {
        if(tabBar == null) return;

        if (position != MainTabBar.TAB_TASK) {
            setTabBarVisible(false,0);
        }
        switch (position) {
            case MainTabBar.TAB_RING:
                showRingFragment();
                break;
            case MainTabBar.TAB_MUSIC:
                showMusicFragment();
                break;
            case MainTabBar.TAB_VIDEO:
                showSmallVideoFragment();
                break;
            case MainTabBar.TAB_TASK:
                showTaskFragment();
                break;
            case MainTabBar.TAB_MY:
                showMyFragment();
                break;
            default:
                break;
        }
    }


    //region ... Public Method
    public MusicCategoryFragment getMusicFragment(){
        return musicFragment;
    }

    public MainTabPresenter getMainTabPresenter() {
        return getPresenter();
    }

    public void releaseSmallVideo() {
        SmallVideoManager.getInstance().release();
    }
    //endregion

    public void showMyFragment() {
        if (myFragment == null) {
            myFragment = new MyFragment();
        }

        showFragment(myFragment);
    }

    /**
     * Views must be looked up here, before initData and initListener use them. updateTabUi draws
     * whichever tab is now current, including the task tab chosen just above.
     */
    protected void initView(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();

        tabBar = findViewById(R.id.main_tab_bar);

        loginGuide = findViewById(R.id.main_login_guide);
        withdrawGuide = findViewById(R.id.main_withdraw_guide);
        loginGuideButton = findViewById(R.id.main_login_guide_btn);
        withdrawGuideButton = findViewById(R.id.main_withdraw_guide_btn);

        musicControlView = findViewById(R.id.main_music_control);

        bannerGroup = findViewById(R.id.group_ks_banner_control);
        tabSpan = findViewById(R.id.main_tab_span);

        topLeftBanner = findViewById(R.id.ks_bcv_top_left);
        middleLeftBanner = findViewById(R.id.ks_bcv_middle_left);

        // 判断当前是否需要默认选择赚钱tab
        if (shouldShowTaskTab()) {
            tabBar.setCurrentTab(MainTabBar.TAB_TASK);
        }
        tabBar.updateTabUi(tabBar.getCurrentTab());

        bindMusicService();
    }

    final void onWithdrawGuideClick(View view) {
        //引导弹框获取体现的点击回调
        getPresenter().getDialogDelegate();
        ActiveEventReporter.report(ActiveEvent.GUIDE_WITH_DRAW_CLICK, withdrawGuideButton);
    }

    public void applyCloudConfig(CloudControlConfig config) {
        if (CommonUtils.isNull(tabBar)) return;
        tabBar.updateTabVisibility(config);
    }

    public void applyHiddenTabEntity(HiddenHomeTabBarEntity entity) {
        if (CommonUtils.isNull(entity)) return;

        setTabBarVisible(entity.isHidden(),entity.getDelay());
    }

    /**
     * Empty input is ignored, so the previous url is kept.
     */
    public void setPendingUrl(String pendingUrl) {
        if(CommonUtils.isCharSequenceEmpty(pendingUrl)) return;

        this.pendingUrl = pendingUrl;
    }

    public void updateWithdrawGuide(boolean visible) {
        if(CommonUtils.isNull(withdrawGuide)) return;
        // The guide is shown only when requested and the presenter reports the coin tab; for
        // example, true on another tab still gives GONE.
        visible = visible && getPresenter().isCoinTab();
        withdrawGuide.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void initData(Bundle savedInstanceState) {
        setupTabBar(savedInstanceState);

        initLogin();

        InviteCodeBinder.bindInviteCode("",true,true,null);
    }

    final void onLoginGuideClick(View view) {
        getPresenter().openCenter();
        ActiveEventReporter.report(ActiveEvent.GUIDE_LOGIN_CLICK, loginGuideButton);
    }


    public void setCurrentTab(int index) {
        if(CommonUtils.isNull(tabBar)) return;

        // The tab is selected only if the bar shows it.
        if(!tabBar.isTabVisible(index)) return;

        tabBar.selectTab(index);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    // The base activity's hooks (loadData, initViews, initEvents) run this screen's initView,
    // initData and initListener in their order: the tab bar is looked up before it is set up.
    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    protected void initEvents() {
        initListener();
    }

    /**
     * Requires initView to have found both buttons; each listener passes the click to the tracker
     * hook before calling back into this activity.
     */
    protected void initListener() {
        loginGuideButton.setOnClickListener(new LoginGuideClickListener(this));
        withdrawGuideButton.setOnClickListener(new WithdrawGuideClickListener(this));
    }

    public void refresh(){}


    public void showRingFragment() {
        if (ringFragment == null) {
            ringFragment = new RingFragment();
        }
        showFragment(ringFragment);
    }

    /**
     * 显示音乐界面
     */
    public void showMusicFragment() {
        if (musicFragment == null ) {
            musicFragment = new MusicCategoryFragment();
        }
        showFragment(musicFragment);
    }

    @Override
    protected void onDestroy() {
        if (!CommonUtils.isNull(handler)) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * A DouYinVideoFragment sees every key first and can consume it. A back press while the music
     * tab reports a playing video is also consumed. Otherwise, a back press either does nothing
     * more, when ExitHelper.shouldConfirmExit is false, or moves the task to the background,
     * falling back to exitPage. Back is always consumed here; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 处理部分按键事件
        if(currentFragment instanceof DouYinVideoFragment){
            try{
                if(((DouYinVideoFragment)currentFragment).handleKeyDown(keyCode)){
                    return true;
                }
            }catch (Exception ex){}
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (currentFragment instanceof MusicCategoryFragment) {
                try{
                    boolean bl = ((MusicCategoryFragment)currentFragment).isVideoPagePlaying();
                    LogUtils.debug("musicCategoryFragment.interceptGoBack() = " + bl);
                    if(bl){
                        return true;
                    }
                }catch(Exception e){
                }
            }

            if(!ExitHelper.shouldConfirmExit()){
                return true;
            }

            if(ExitHelper.moveToBackground(this)){
                LogUtils.debug("moveTaskToBack");
            }else{
                exitPage();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String flag = intent.getStringExtra("flag");

        if(CommonUtils.isCharSequenceEmpty(flag)) return;

        // 比较结果未被使用
        flag.equals("home");
    }

    @Override
    protected void onPause() {
        // The current base tab fragment is told it is hidden before the superclass pause.
        if(!CommonUtils.isNull(currentFragment)){
            if(currentFragment instanceof BaseMainTabFragment){
                ((BaseMainTabFragment) currentFragment).onPageInvisible();
            }
        }
        getPresenter().refreshTab();

        super.onPause();
    }

    @Override
    protected void onResume() {
        // ResumeChecker runs before super.onResume, and the fragment callbacks run after it.
        // onPageVisible gets false here, whereas showFragment passes true.
        if (ResumeChecker.needsCheck(this)) {
            ResumeChecker.check(this);
        }

        super.onResume();

        if(!CommonUtils.isNull(currentFragment)){
            if(currentFragment instanceof BaseMainTabFragment){
                ((BaseMainTabFragment) currentFragment).onPageVisible(false);
            }
        }

        //展示打开应用的回调
        CallbackDispatcher.getInstance().finish();

        getPresenter().showPermissionDialog();

        getPresenter().refreshTab();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // With no current fragment an empty tag is saved, which makes restoreFragment select the
        // ring tab.
        String tag = "";
        if (CommonUtils.isNull(currentFragment)) {

        } else {
            tag = currentFragment.getClass().getName();
        }
        outState.putString(KEY_CURRENT_FRAGMENT, tag);
        super.onSaveInstanceState(outState);
    }

    /**
     * 显示任务界面
     */
    public void showTaskFragment() {

        if (taskFragment == null) {
            taskFragment = new TaskFragment();
        }

        showFragment(taskFragment);
    }

    /**
     * 显示小视频界面
     */
    public void showSmallVideoFragment() {
        // If the manager returns null, showFragment returns at once and the current tab stays on
        // screen.
        smallVideoFragment = SmallVideoManager.getInstance().getFragment();

        showFragment(smallVideoFragment);
    }

    public void ensureFragment() {
        if (CommonUtils.isNull(currentFragment)) {
        }
    }


    public void showMusicControl(){
        // Only the music fragment turns on permission to show the control, but visibility is
        // re-evaluated on every call.
        if(currentFragment instanceof MusicCategoryFragment){
            musicControlView.setCanShow(true);
        }
        updateMusicControl();
    }

    public void updateLoginGuide() {
        CloudControlConfig config = CloudControlManager.getCloudControlConfig();
        // A missing config does not hide the guide; only a config that turns the guide off does.
        boolean emptyGuide = !CommonUtils.isNull(config) && !config.getGuideTabShow();

        // The guide is hidden when turned off by config, when the account is verified, or outside
        // the video tab, and shown otherwise.
        if(emptyGuide || DeviceReport.isAccountVerified()){
            loginGuide.setVisibility(View.GONE);
            return;
        }

        if(!getPresenter().isVideoTab()){

            loginGuide.setVisibility(View.GONE);
            return;
        }

        loginGuide.setVisibility(View.VISIBLE);
    }

    public void toggleFloatTimer(){
        // On the second tab, a RingFragment updates its own float timer while any other fragment
        // gets the shared timer attached; on other tabs the timer is detached.
        if(getPresenter().isSecondTab()){
            if(currentFragment instanceof RingFragment) {
                ((RingFragment)currentFragment).updateFloatTimer(false);
            }else{
                FloatTimerManager.getInstance().attach(this);
            }
        }else{
            FloatTimerManager.getInstance().detach(this);
        }
    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        return false;
    }

    public void refreshTabs() {
        applyStatusBar();
    }

    public boolean isRingTabSelected() {
        // Returns false while the tab bar is missing.
        return !CommonUtils.isNull(tabBar) && tabBar.getCurrentTab() == MainTabBar.TAB_RING;
    }

    public MainTabBar getTabBar() {
        return tabBar;
    }

    @Override
    protected boolean isLightStatusBar() {
        // Base tab fragments decide through applyTheme, which returns their visible flag; any
        // other fragment, or none, gives a light status bar.
        if (!CommonUtils.isNull(currentFragment) && currentFragment instanceof BaseMainTabFragment) {
            return ((BaseMainTabFragment)currentFragment).applyTheme();
        }

        return true;
    }

}
