/*
 * Bottom navigation bar with five tabs, each built from an icon, a label and a constraint Group
 * inflated from one layout. A click on an icon or label is debounced, mapped to a tab constant and
 * sent to switchTab, which also serves selectTab and the login callbacks. The task and my tabs
 * need a signed-in account: switchTab first tries a password-free check, then opens the login
 * screen, and switches only once one of these succeeds. An accepted switch sets currentTab at
 * once, then after 20 ms notifies the change listener and restyles every tab, while cloud config
 * decides whether the task and my tabs are shown.
 */
package com.renrefen.megatron.main.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gx.easttv.core.common.utils.ActivityUtils;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.CloudControlConfig;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.common.login.LoginCallbackManager;
import com.renrefen.megatron.common.login.callback.ActivityCallback;
import com.renrefen.megatron.global.CloudControlManager;
import com.renrefen.megatron.login.auth.LoginManager;
import com.renrefen.megatron.music.control.MusicNotifier;
import com.renrefen.megatron.small.video.switcher.SmallVideoManager;
import com.renrefen.megatron.video.videodetail.view.fragment.DouYinVideoFragment;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.lib.common.util.CommonUtils;
import com.songwo.ring.extend.ViewExtensions;

/**
 * <p>
 * 底部导航组件
 * </p >
 *
 * @类 名： MainTabBar
 * @包 名： com.renrefen.megatron.main.widget
 */
public class MainTabBar extends FrameLayout implements View.OnClickListener {
    /**
     * 铃声tab
     */
    public static final int TAB_RING = 1000;
    /**
     * 音乐tab
     */
    public static final int TAB_MUSIC = 1001;
    /**
     * 视频tab
     */
    public static final int TAB_VIDEO = 1002;
    /**
     * 任务tab
     */
    public static final int TAB_TASK = 1003;
    /**
     * 我的tab
     */
    public static final int TAB_MY = 1004;

    public @interface MainTabIndex {
    }

    /**
     * Time in ms of the last click that passed the debounce in onClick. Rejected clicks don't
     * update it, so the 500 ms window counts from the last accepted click.
     */
    private long lastClickTime;
    private static final long CLICK_INTERVAL_MS = 500L;

    /**
     * Tab treated as selected, starting as TAB_RING. init never calls updateTabUi, so the first
     * icons and colours come from the layout until the first switch.
     */
    private int currentTab = TAB_RING;
    private View tabTopLine;
    private ImageView ringIcon;
    private TextView ringText;
    private Group ringGroup;
    private ImageView musicIcon;
    private TextView musicText;
    private Group musicGroup;
    private ImageView videoIcon;
    private TextView videoText;
    private Group videoGroup;
    private ImageView taskIcon;
    private TextView taskText;
    private Group taskGroup;
    private ImageView myIcon;
    private TextView myText;
    private Group myGroup;
    private OnTabChangeListener tabChangeListener;
    private OnTabReClickListener tabReClickListener;

    public MainTabBar(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public MainTabBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MainTabBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public MainTabBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Every constructor ends here. Views are looked up before clicks are bound, because
     * bindTabClicks passes the Group fields that initViews sets.
     */
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        initViews(context);
        //bind click listener
        bindTabClicks();
    }

    /**
     * 初始化视图
     *
     * @param context 上下文
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_main_tab_bar, this, true);
        tabTopLine = findViewById(R.id.tab_top_line);
        //ring tab
        ringIcon = findViewById(R.id.iv_tab_ring);
        ringText = findViewById(R.id.tv_tab_ring);
        ringGroup = findViewById(R.id.group_tab_ring);
        //music tab
        musicIcon = findViewById(R.id.iv_tab_music);
        musicText = findViewById(R.id.tv_tab_music);
        musicGroup = findViewById(R.id.group_tab_music);
        //video tab
        videoIcon = findViewById(R.id.iv_tab_video);
        videoText = findViewById(R.id.tv_tab_video);
        videoGroup = findViewById(R.id.group_tab_video);
        //task tab
        taskIcon = findViewById(R.id.iv_tab_task);
        taskText = findViewById(R.id.tv_tab_task);
        taskGroup = findViewById(R.id.group_tab_task);
        //mine tab
        myIcon = findViewById(R.id.iv_tab_my);
        myText = findViewById(R.id.tv_tab_my);
        myGroup = findViewById(R.id.group_tab_my);

        // Applies whatever config CloudControlManager holds now. A null config leaves the task and
        // my tabs visible, and switchTab reloads the config later.
        updateTabVisibility(CloudControlManager.getCloudControlConfig());
    }

    /**
     * 绑定tab点击事件
     */
    private void bindTabClicks() {
        // Listeners are set on the Groups, but onClick compares the clicked view with each tab's
        // icon and text fields, so a tab reacts only when the view passed in is one of those.
        ViewExtensions.setGroupClickListener(ringGroup,this);
        ViewExtensions.setGroupClickListener(musicGroup,this);
        ViewExtensions.setGroupClickListener(taskGroup,this);
        ViewExtensions.setGroupClickListener(myGroup,this);
        ViewExtensions.setGroupClickListener(videoGroup,this);
    }

    /**
     * 切换tab
     */
    private void switchTab(@MainTabIndex final int tabIndex) {
        // 需要登录且未登录，检测账号合并
        if (requiresLogin(tabIndex)) {
            // Task or my tab while logged out: nothing else runs now. ensureLoggedIn calls
            // switchTab again for the same tab once a login path succeeds.
            ensureLoggedIn(tabIndex);
            return;
        }
        // A click on the tab already selected fires the re-click listener. It does not return yet,
        // so the cloud reload below still runs for ring, music and video.
        if (currentTab == tabIndex) {
            if (null != tabReClickListener) {
                tabReClickListener.onTabReClick(tabIndex);
            }
        }
        //如果点击铃声、音乐、视频，重新校验下云控
        if (tabIndex==TAB_RING||tabIndex==TAB_MUSIC||tabIndex==TAB_VIDEO) {
            // Reloads cloud config with true as the first argument. Both the success and the error
            // path hand a config to updateTabVisibility, which shows the task and my tabs when
            // that config is null.
            CloudControlManager.loadCloudControlConfig(true,
                    new CloudControlManager.CloudControlListener() {
                        @Override
                        public void onError(int errorCode, CloudControlConfig config) {
                            //加载配置失败，更新底部Tab数量
                            updateTabVisibility(config);
                        }

                        @Override
                        public void onConfigLoaded(CloudControlConfig config) {
                            //加载配置成功，更新底部Tab数量
                            updateTabVisibility(config);
                        }
                    });
        }
        // 和原来的tab是同一个，不再执行后面逻辑
        if (currentTab == tabIndex) {
            // On the same tab, work stops after the re-click and reload steps, with no change
            // notification and no restyling.
            return;
        }
        // currentTab changes now, so getCurrentTab and the next click already see the new tab
        // before the delayed work runs.
        currentTab = tabIndex;
        // After 20 ms the listener hears tabIndex, but updateTabUi reads currentTab when it runs,
        // so if another switch happened in between, the UI follows the later tab.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                notifyTabChanged(tabIndex);
                updateTabUi(currentTab);
            }
        }, 20);
    }

    private boolean requiresLogin(int tabIndex) {
        // True only for TAB_TASK or TAB_MY with no signed-in account. For example, TAB_MY while
        // logged out gives true, and TAB_RING always gives false.
        return (tabIndex == TAB_TASK || tabIndex == TAB_MY)
                && !AccountManager.getInstance(getContext()).isLogin();
    }

    /**
     * 如果没有登录，检测账号合并
     */
    public void ensureLoggedIn(final int tabIndex) {
        // Tries a password-free login for the activity found from this view's context. Success
        // retries switchTab, which checks the account again, and failure falls back to the full
        // login screen.
        LoginManager.getInstance().checkAvoidPwdLogin(ActivityUtils.getActivity(getContext()), false, new LoginManager.ResultCallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo data) {
                switchTab(tabIndex);
            }

            @Override
            public void onFailure(String error) {
                loginThenSwitch(tabIndex);
            }
        });
    }

    /**
     * 登录，然后切换tab
     *
     * @param tabIndex 需要切换的tab
     */
    public void loginThenSwitch(final int tabIndex) {
        // Both outcomes unregister this callback from LoginCallbackManager, so it isn't kept after
        // the login screen finishes. Only success switches the tab.
        final ActivityCallback callback = new ActivityCallback() {
            @Override
            public void onCancel(Activity activity) {
                // 移除回调
                LoginCallbackManager.getInstance().unregisterCallback(this);

            }

            @Override
            public void onSuccess(Activity activity, String result, String message) {
                // 移除回调后切换tab
                LoginCallbackManager.getInstance().unregisterCallback(this);
                switchTab(tabIndex);
            }
        };
        // The key is built from the callback and passed to openLogin so the login screen can find
        // it. The callback is unregistered first and then stored under that key.
        String key = LoginCallbackManager.getCallbackKey(callback);
        // 清除旧的回调
        LoginCallbackManager.getInstance().unregisterCallback(callback);
        LoginCallbackManager.getInstance().putCallback(key, callback);
        ActivityNavigator.openLogin(getContext(), key);
    }

    /**
     * 通知tab改变的事件
     *
     * @param tabIndex 需要改变的tabIndex
     */
    private void notifyTabChanged(@MainTabIndex int tabIndex) {
        // With no listener set, the switch still happens and only the notification is skipped.
        if (null == tabChangeListener) {
            return;
        }
        tabChangeListener.onTabChanged(tabIndex);
    }

    /**
     * 根据云控显示tab
     *
     * @param config 云控配置
     */
    public void updateTabVisibility(CloudControlConfig config) {
        //没有配置或配置需要显示时，显示任务tab
        boolean isShowTask = CommonUtils.isNull(config) || config.getTaskTabShow();
        // Only the task and my groups depend on config, and the ring, music and video groups are
        // never touched here. For example, a config with the task flag false and the my flag true
        // hides task and keeps my visible.
        setViewVisibility(taskGroup, isShowTask ? View.VISIBLE : View.GONE);
        //没有配置或配置需要显示时，显示我的tab
        boolean isShowMy = CommonUtils.isNull(config) || config.getMyTabShow();
        setViewVisibility(myGroup, isShowMy ? View.VISIBLE : View.GONE);
    }

    /**
     * 判断该tab是否可见
     *
     * @param tabIndex tabIndex
     * @return 是否可见
     */
    public boolean isTabVisible(@MainTabIndex int tabIndex) {
        // Returns false before the views exist or if any Group is missing, and also for any value
        // that is not one of the five tab constants.
        if (null == ringGroup || null == musicGroup || null == taskGroup
                || null == myGroup || null == videoGroup) {
            return false;
        }
        switch (tabIndex) {
            case TAB_RING:
                return ringGroup.getVisibility() == View.VISIBLE;
            case TAB_MUSIC:
                return musicGroup.getVisibility() == View.VISIBLE;
            case TAB_VIDEO:
                return videoGroup.getVisibility() == View.VISIBLE;
            case TAB_TASK:
                return taskGroup.getVisibility() == View.VISIBLE;
            case TAB_MY:
                return myGroup.getVisibility() == View.VISIBLE;
                default:
                    break;
        }
        return false;
    }

    /**
     * 设置View的可见性
     *
     * @param target     target view
     * @param visibility view visibility
     * @return state
     */
    public boolean setViewVisibility(View target, int visibility) {
        // Returns false only for a null target. It returns true also when the visibility already
        // matched and setVisibility was skipped.
        if (CommonUtils.isNull(target)) {
            return false;
        }
        if (target.getVisibility() == visibility) {
            return true;
        }
        target.setVisibility(visibility);
        return true;
    }

    /**
     * 选中某个tab
     *
     * @param tabIndex 选中tab index
     */
    public void selectTab(@MainTabIndex int tabIndex) {
        // Follows the same path as a click but without the debounce, so the login check, the
        // re-click callback and the 20 ms delayed notification all apply.
        switchTab(tabIndex);
    }

    public void updateTabUi(@MainTabIndex final int tabIndex) {
        // Returns without changes if any icon or text view is missing, or if the target tab still
        // needs login, so a blocked task or my tab is never styled.
        if (null == ringIcon || null == ringText || null == musicIcon
                || null == musicText || null == taskIcon || null == taskText
                || null == myIcon || null == myText || null == videoIcon
                || null == videoText) {
            return;
        }
        boolean requiresLogin = requiresLogin(tabIndex);
        if (requiresLogin) {
            return;
        }
        //ring
        boolean toRing = tabIndex == TAB_RING;
        //video
        boolean toVideo = tabIndex == TAB_VIDEO;
        //music
        boolean toMusic = tabIndex == TAB_MUSIC;
        //task
        boolean toTask = tabIndex == TAB_TASK;
        //my
        boolean toMy = tabIndex == TAB_MY;
        //video or ring
        boolean isShowTopLine = toRing || (toVideo && SmallVideoManager.getInstance().getCurrentFragment() instanceof DouYinVideoFragment);
        // isShowTopLine is true for ring, or for video when the small-video manager's current
        // fragment is a DouYinVideoFragment. In that state the top line is set GONE; otherwise it
        // is VISIBLE.
        ViewExtensions.setVisibility(tabTopLine, isShowTopLine ? View.GONE : View.VISIBLE);
        //background
        int myColor;
        // For example, ring gives a transparent background, while video with another fragment,
        // music, task or my give white.
        if (!toMy && !toMusic && !toTask && isShowTopLine) {
            //ring or video
            myColor = toRing || toVideo ? getResources().getColor(R.color.transparent) :
                    getResources().getColor(R.color.white);
            setBackgroundColor(myColor);
        } else {
            //white
            myColor = getResources().getColor(R.color.white);
            setBackgroundColor(myColor);
        }
        //music 是否选中
        if (!toMusic) {
            //通知音乐播放停止
            AppEventBus.getInstance().notifyEvent(1009);
            // Every tab other than music posts event 1009. Ring and video also cancel the music
            // notification, while task and my leave it in place.
            if (toRing || toVideo) {
                MusicNotifier.cancelNotification();
            }
        }
        // The selected tab gets its red icon, and the others get white icons when isShowTopLine is
        // true and black otherwise. Label colour depends only on isShowTopLine, not on selection.
        // For example, selecting task gives a red task icon, black icons for the rest and 333333
        // labels.
        ringIcon.setImageResource(toRing ? R.drawable.ic_ring_red :
                isShowTopLine ? R.drawable.ic_ring_white : R.drawable.ic_ring_black);
        ringText.setTextColor(getResources().getColor(isShowTopLine ?
                R.color.white : R.color.color_333333));
        videoIcon.setImageResource(toVideo ? R.drawable.ic_video_red :
                isShowTopLine ? R.drawable.ic_video_white : R.drawable.ic_video_black);
        videoText.setTextColor(getResources().getColor(isShowTopLine ?
                R.color.white : R.color.color_333333));
        musicIcon.setImageResource(toMusic ? R.drawable.ic_music_red :
                isShowTopLine ? R.drawable.ic_music_white : R.drawable.ic_music_black);
        musicText.setTextColor(getResources().getColor(isShowTopLine ?
                R.color.white : R.color.color_333333));
        taskIcon.setImageResource(toTask ? R.drawable.ic_task_red :
                isShowTopLine ? R.drawable.ic_task_white : R.drawable.ic_task_black);
        taskText.setTextColor(getResources().getColor(isShowTopLine ?
                R.color.white : R.color.color_333333));
        myIcon.setImageResource(toMy ? R.drawable.ic_mine_red :
                isShowTopLine ? R.drawable.ic_mine_white : R.drawable.ic_mine_black);
        myText.setTextColor(getResources().getColor(isShowTopLine ?
                R.color.white : R.color.color_333333));
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Changes only the field, with no listener call and no restyling, but it changes which tab
     * switchTab treats as a re-click.
     */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    /**
     * Null turns change notifications off, since notifyTabChanged checks for it.
     */
    public void setOnTabChangeListener(OnTabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * Null is allowed, because switchTab checks it before calling.
     */
    public void setOnTabReClickListener(OnTabReClickListener tabReClickListener) {
        this.tabReClickListener = tabReClickListener;
    }

    @Override
    public void onClick(View v) {
        // The tracking hook runs before the null and debounce checks, so it sees every click,
        // including ones that are dropped.
        TrackMethodHook.onClick(v);
        if (null == v) {
            return;
        }
        // 点击过快，拦截
        final long now = System.currentTimeMillis();
        // Example: after a click accepted at 1000 ms, one at 1300 ms is dropped (300 < 500), and
        // one at 1600 ms passes (600 ms since the last accepted click).
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        // Posted for every click that passes the debounce, before the view is matched, so it also
        // fires for a view that maps to no tab.
        AppEventBus.getInstance().notifyEventWithData(1000,"10001");
        @MainTabIndex int tabIndex;
        if (v.equals(ringIcon) || v.equals(ringText)) {
            tabIndex = TAB_RING;
        } else if (v.equals(musicIcon) || v.equals(musicText)) {
            tabIndex = TAB_MUSIC;
        } else if (v.equals(videoIcon) || v.equals(videoText)) {
            tabIndex = TAB_VIDEO;
        } else if (v.equals(taskIcon) || v.equals(taskText)) {
            tabIndex = TAB_TASK;
        } else if (v.equals(myIcon) || v.equals(myText)) {
            tabIndex = TAB_MY;
        } else {
            return;
        }
        switchTab(tabIndex);
    }

    /**
     * <p>tab切换改变</p >
     *
     * @md 注意：不是所有的tab被切换都会触发该回调
     */
    public interface OnTabChangeListener {

        /**
         * tab切换
         *
         * @param tabIndex 切换后的tabIndex
         */
        void onTabChanged(@MainTabIndex int tabIndex);
    }
    /**
     * <p>tab重新点击监听</p >
     */
    public interface OnTabReClickListener {
        /**
         * tab重新点击
         * @param tabIndex tabIndex
         */
        void onTabReClick(@MainTabIndex int tabIndex);
    }

}
