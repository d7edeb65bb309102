/*
 * Presenter for MainActivity that listens on AppEventBus and turns posted event codes into calls
 * on its host. These cover tab switches, post-login refresh, visibility changes, tab-bar hiding,
 * cloud config and pending URLs. It registers as an Observer in onCreate and unregisters in
 * onDestroy, and update also drops events once the host is invalid. Helpers read the current tab
 * index from MainTabBar, open the wallet or login pages, and ask WalletTaskManager whether to show
 * the withdraw guide.
 */
package com.renrefen.megatron.main.controller;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gx.easttv.core.common.utils.ActivityUtils;
import com.renrefen.megatron.common.bean.Achievement;
import com.renrefen.megatron.common.bean.CloudControlConfig;
import com.renrefen.megatron.common.bean.HiddenHomeTabBarEntity;
import com.renrefen.megatron.common.callback.UserManager;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.common.promotion.InviteCodeBinder;
import com.renrefen.megatron.login.auth.LoginManager;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.main.widget.MainTabBar;
import com.renrefen.megatron.music.view.MusicCategoryFragment;
import com.renrefen.megatron.music.view.MusicPlayerActivity;
import com.renrefen.megatron.task.TaskRouter;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.base.activity_fragment.ActivityTracker;
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 主页 Tab 业务逻辑层
 *
 *
 */

public class MainTabPresenter extends LoadHintDelegate<MainActivity> implements Observer {

    public void initLoadHint() {
        InviteCodeBinder.bindInviteCode("", true, true, null);
    }

    public void getDialogDelegate() {

        // Opens the wallet web page, titled 我的钱包, at ApiUrls.WALLET_URL in the host activity.
        ActivityNavigator.openWebNewsWithTitle(getHostActivity(), "我的钱包", ApiUrls.WALLET_URL);
    }

    public void showPermissionDialog() {
        // The WalletTaskManager chain only toggles the withdraw guide: onSuccess shows it, and any
        // failed step, including not being logged in, hides it.
        WalletTaskManager.getInstance().checkGuide(getHostActivity(), new WalletTaskManager.WalletCallback() {
            @Override
            public void onSuccess() {
                getHostActivity().updateWithdrawGuide(true);
            }

            @Override
            public void onFail() {
                getHostActivity().updateWithdrawGuide(false);
            }
        });
    }

    private void fetchAchievement() {
        // Failure is ignored; on success the achievement is reported only if it has a non-empty
        // id.
        LoginManager.getInstance().fetchAchievement(true, new LoginManager.ResultCallback<Achievement>() {
            @Override
            public void onSuccess(Achievement achievement) {
                showAchievementDialog(achievement);
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }

    private void showAchievementDialog(Achievement achievement) {
        if (CommonUtils.isNull(achievement) || CommonUtils.isNullOrEmptyString(achievement.getId())) {
            return;
        }
        TaskRouter.instance.getInstance().reportAchievement(getHostActivity(), achievement, null);
    }

    public void showMusicHint() {
        // Posts event 1009 only when the host, its music fragment and active playback all exist;
        // any missing piece makes this a no-op.
        MainActivity activity = getHostActivity();
        if (CommonUtils.isNull(activity)) {
            return;
        }
        MusicCategoryFragment fragment = activity.getMusicFragment();
        if (CommonUtils.isNull(fragment)) {
            return;
        }
        if (!fragment.isPlaying()) {
            return;
        }
        AppEventBus.getInstance().notifyEvent(1009);
    }

    /* --------------------------------- actions methods start ---------------------->>> */
    private void onRefreshTabs(Integer object) {
        // The Integer payload of event 36 is not used here; the host simply rebuilds its tabs.
        getHostActivity().refreshTabs();
    }

    public void openCenter() {
        ActivityNavigator.openLoginActivity(getHostActivity());
    }


    public void refreshTab() {
        getHostActivity().toggleFloatTimer();
    }

    /**
     * isSecondTab, isCoinTab and isVideoTab all apply the same test: true when the current tab is
     * TAB_VIDEO or TAB_RING.
     */
    public boolean isSecondTab() {
        int index = getCurrentTabIndex();
        return index == MainTabBar.TAB_VIDEO || index == MainTabBar.TAB_RING;
    }

    public boolean isMusicTabActive() {
        return getCurrentTabIndex() == MainTabBar.TAB_MUSIC;
    }

    public boolean isCoinTab() {
        int index = getCurrentTabIndex();
        return index == MainTabBar.TAB_VIDEO || index == MainTabBar.TAB_RING;
    }

    public boolean isVideoTab() {
        int index = getCurrentTabIndex();
        return index == MainTabBar.TAB_VIDEO || index == MainTabBar.TAB_RING;
    }

    /**
     * Returns -1 when the host or its tab bar is null, so every tab predicate above answers false
     * in that case.
     */
    public int getCurrentTabIndex() {
        MainActivity activity = getHostActivity();
        if (CommonUtils.isNull(activity)) {
            return -1;
        }
        MainTabBar tabBar = activity.getTabBar();
        if (CommonUtils.isNull(tabBar)) {
            return -1;
        }
        return tabBar.getCurrentTab();
    }

    /* ------------------------------------ actions methods end ---------------------->>> */

    /* ------------------------------------- life cycle start ---------------------->>> */

    @Override
    public void onCreate(@NonNull MainActivity mainActivity, Bundle savedInstanceState) {
        super.onCreate(mainActivity, savedInstanceState);

        // Paired with deleteObserver in onDestroy, so update stops being called once the host is
        // destroyed.
        AppEventBus.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        AppEventBus.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // ActivityTracker.getCurrentActivity gives the activity now in front. The hint is skipped
        // when that is the main screen or the music player, and shown when some other activity has
        // covered MainActivity.
        Activity activity = ActivityTracker.getCurrentActivity();
        if (activity instanceof MainActivity || activity instanceof MusicPlayerActivity) {
            return;
        }
        showMusicHint();
    }

    /* ------------------------------------- life cycle end ------------------------>>> */

    @Override
    public void update(Observable o, Object arg) {
        if (CommonUtils.isNull(arg)) {
            return;
        }
        if (!(arg instanceof AppEvent)) {
            return;
        }
        // 宿主已销毁时不处理事件
        if (ActivityUtils.isInvalid(getHostActivity())) {
            return;
        }
        AppEvent event = (AppEvent) arg;
        switch (event.getCode()) {
            // Events 2 and 18 re-run the post-login work: bind the invite code, refresh stage
            // tasks, fetch achievements and update the login guide.
            case 2:
            case 18:
                initLoadHint();
                TaskRouter.instance.getInstance().refreshStageTasks(true);
                fetchAchievement();
                getHostActivity().updateLoginGuide();
                break;
            case 4:
                // A non-Boolean payload ends update early; true refreshes the host, false releases
                // its small video.
                Object isVisible = event.getData();
                if (!(isVisible instanceof Boolean)) return;
                if ((boolean) isVisible) {
                    getHostActivity().refresh();
                } else {
                    getHostActivity().releaseSmallVideo();
                }
                break;
            // Events 5 and 6 share the first-tab branch with 29, the code
            // TopActivityTracker.switchToFirstTab posts.
            case 5:
            case 6:
            case 29:
                getHostActivity().setCurrentTab(MainTabBar.TAB_RING);
                break;
            case 30:
                getHostActivity().setCurrentTab(MainTabBar.TAB_MUSIC);
                break;
            case 31:
                getHostActivity().setCurrentTab(MainTabBar.TAB_VIDEO);
                break;
            case 32:
                getHostActivity().setCurrentTab(MainTabBar.TAB_TASK);
                break;
            case 33:
                getHostActivity().setCurrentTab(MainTabBar.TAB_MY);
                break;
            case 36:
                onRefreshTabs((Integer) event.getData());
                break;
            case 37:
                Object data = event.getData();
                // The payload comes from TopActivityTracker.postHiddenHomeTabBar; any other type
                // is dropped.
                if (!(data instanceof HiddenHomeTabBarEntity)) return;
                getHostActivity().applyHiddenTabEntity((HiddenHomeTabBarEntity) data);
                break;
            // Codes 43 and 44 bracket a dialog: RingtoneManager posts 43 when it shows one and 44
            // when it closes, and UserManager records that state.
            case 43:
                UserManager.getInstance().setDialogShowing(true);
                break;
            case 44:
                UserManager.getInstance().setDialogShowing(false);
                break;
            case 1000:
                // Only a String payload is stored as the host's pending URL; any other payload is
                // ignored.
                if (event.getData() instanceof String) {
                    getHostActivity().setPendingUrl((String) event.getData());
                }
                break;
            case 1001:
                Object cloudControlConfigData = event.getData();
                // A null payload passes this check and reaches applyCloudConfig as null; only a
                // non-null object of another type is dropped.
                if (!CommonUtils.isNull(cloudControlConfigData) && !(cloudControlConfigData instanceof CloudControlConfig)) {
                    return;
                }
                getHostActivity().applyCloudConfig((CloudControlConfig) cloudControlConfigData);
                break;
            default:
                break;
        }
    }
}
