/*
 * Keeps the most recently resumed activity and posts tab-switch and tab-bar events on AppEventBus.
 * Before posting, it finishes that activity when it is not a MainActivity, so the event reaches
 * the main screen. init registers lifecycle callbacks that store each resumed activity under one
 * fixed key and clear the map when a MainActivity is destroyed. The pendingFinish flag carries
 * this across resumes: each non-Main activity resumed after such a finish is finished too, until a
 * MainActivity resumes.
 */
package com.renrefen.megatron.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.gx.easttv.core.common.utils.CheckUtils;
import com.renrefen.megatron.common.bean.HiddenHomeTabBarEntity;
import com.renrefen.megatron.main.view.MainActivity;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.lib.common.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 顶部 Activity 跟踪器
 */

public class TopActivityTracker {

    private static TopActivityTracker instance;

    /**
     * Only ever holds one entry, under topActivityKey, so it works as a nullable slot for the last
     * resumed activity rather than a real collection.
     */
    private Map<String, Activity> activities = new HashMap<>();

    private String topActivityKey = "key_top_activity";

    /**
     * Set when a dispatch finishes a non-Main top activity. onActivityResumed reads it to keep
     * finishing the activities uncovered beneath. It is cleared once the top is a MainActivity or
     * the map is empty.
     */
    private boolean pendingFinish = false;

    public static synchronized TopActivityTracker getInstance() {
        if (instance == null) {
            synchronized (TopActivityTracker.class) {
                if (instance == null) {
                    instance = new TopActivityTracker();
                }
            }
        }
        return instance;
    }

    private void dispatchEvent(int event) {
        dispatchEventWithData(event, null);
    }

    private void dispatchEventWithData(int event, Object data) {
        if (CheckUtils.isNull(event)) {
            return;
        }
        try {
            // Example: MainActivity opened A, A opened B, and B is resumed. B is finished and
            // removed here with pendingFinish set. When A resumes next, onActivityResumed finishes
            // it too, and when MainActivity resumes the flag clears.
            if (!CheckUtils.isEmpty(activities) && !isMainActivity(activities.get(topActivityKey))) { // 发送事件前需要移除顶部非 MainActivity 对象
                Activity activity = activities.get(topActivityKey);
                pendingFinish = true;
                if (!CheckUtils.isNull(activity)) {
                    activity.finish();
                    activities.remove(topActivityKey);
                }
            } else {
                pendingFinish = false;
            }
            // The event is posted right away, without waiting for the finishing activities to
            // close; MainTabPresenter receives it as an observer of the bus.
            if (data == null) {
                AppEventBus.getInstance().notifyEvent(event);
            } else {
                AppEventBus.getInstance().notifyEventWithData(event, data);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 是否为 MainActivity
     */
    private boolean isMainActivity(Activity activity) {
        if (CheckUtils.isNull(activity)) {
            return false;
        }
        return activity instanceof MainActivity;
    }

    /**
     * 初始化
     */
    public void init(final Context context) {
        // With a null context no callbacks are registered, so the map stays empty and dispatches
        // never finish anything.
        if (CheckUtils.isNull(context)) {
            return;
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // After MainActivity is destroyed, getTopActivity returns null until another
                // activity resumes.
                if (isMainActivity(activity) && !CheckUtils.isEmpty(activities)) {
                    activities.clear();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (CheckUtils.isNull(activity)) {
                    return;
                }
                // Stored before the check, so the slot is current even for an activity about to be
                // finished; the removal below then empties it again.
                activities.put(topActivityKey, activity);
                if (pendingFinish && !isMainActivity(activity)) {
                    activity.finish();
                    activities.remove(topActivityKey);
                } else {
                    pendingFinish = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

        });
    }

    /**
     * 设置首页 Tab 显示状态事件
     * @param hide 隐藏状态
     */
    public void postHiddenHomeTabBar(boolean hide, long outline) {
        // Code 37 is handled in MainTabPresenter.update, which hands the entity to
        // MainActivity.applyHiddenTabEntity.
        dispatchEventWithData(37, new HiddenHomeTabBarEntity(hide, outline));
    }

    /**
     * 首页切换 tab 事件
     */
    public void switchToFirstTab() {
        // Codes 29 to 33, sent by these five methods, are mapped in MainTabPresenter.update to
        // TAB_RING, TAB_MUSIC, TAB_VIDEO, TAB_TASK and TAB_MY in that order.
        dispatchEvent(29);
    }

    public void switchToSecondTab() {
        dispatchEvent(30);
    }

    public void switchToThirdTab() {
        dispatchEvent(31);
    }

    public void switchToFourthTab() {
        dispatchEvent(32);
    }

    public void switchToFifthTab() {
        dispatchEvent(33);
    }

    // The names the web bridge (JsBridge) and the banner push (BannerPushNavigator) call.
    public void switchToRingTab() { switchToFirstTab(); }

    public void switchToHome() { switchToFirstTab(); }

    public void switchToMusicTab() { switchToSecondTab(); }

    public void switchToMusic() { switchToSecondTab(); }

    public void switchToVideoTab() { switchToThirdTab(); }

    public void switchToVideo() { switchToThirdTab(); }

    public void switchToTaskTab() { switchToFourthTab(); }

    public void switchToTask() { switchToFourthTab(); }

    public void switchToMineTab() { switchToFifthTab(); }

    public void switchToMine() { switchToFifthTab(); }

    public void clearActivities() {
        if (!CheckUtils.isEmpty(activities)) {
            activities.clear();
        }
    }

    /**
     * Returns null when nothing has resumed since init, after MainActivity was destroyed, after
     * clearActivities, or right after a dispatch finished the top activity.
     */
    public Activity getTopActivity() {
        if (CheckUtils.isEmpty(activities)) {
            return null;
        }
        return activities.get(topActivityKey);
    }

}
