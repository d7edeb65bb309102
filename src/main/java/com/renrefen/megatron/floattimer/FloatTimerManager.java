/*
 * Singleton that drives a floating countdown widget on whichever activity is in the foreground.
 * attach and detach, called as activities show and hide, add or remove the view and refresh it
 * from a cloud switch and the time-coin config. startCountdown, resumeProgress and stopCountdown
 * toggle the progress animation, and the shown and timing flags guard each of them. The manager is
 * the progress animator's listener, so when a round ends it asks the view to collect it and, for
 * logged-in users, requests a settlement. A settlement can open a reward dialog that offers a
 * reward video, followed by a second dialog after a doubled settlement, while the event-bus
 * observer refreshes the view on event type 1001.
 */
package com.renrefen.megatron.floattimer;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.renrefen.megatron.common.bean.TimeCoinConfig;
import com.renrefen.megatron.common.bean.TimeCoinSettlement;
import com.renrefen.megatron.common.dialog.TimerRewardDialog;
import com.renrefen.megatron.floattimer.timecoin.TimeCoinRepository;
import com.renrefen.megatron.global.CloudControlManager;
import com.renrefen.megatron.main.TopActivityTracker;
import com.renrefen.megatron.task.TaskManager;
import com.renrefen.megatron.task.logic.StatisticsHelper;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.fenvenex.shadow.branch.RewardVideoLoader;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.StateFlag;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class FloatTimerManager implements Animator.AnimatorListener, Observer {

    /**
     * Created lazily in getInstance under the class lock and kept for the life of the process.
     */
    private static FloatTimerManager instance;
    /**
     * Used only to schedule hideTask; its tasks run on the Timer's own thread, not the UI thread.
     */
    private Timer timer = new Timer();
    /**
     * 是否储存在 activity
     */
    private AtomicBoolean shown = new AtomicBoolean(false);
    /**
     * 是否在倒计时
     */
    private AtomicBoolean timing = new AtomicBoolean(false);
    /**
     * Delay before the scheduled task calls stopCountdown: 60 * 1000 = 60000 ms. It stops the
     * countdown but does not hide the view.
     */
    private static int AUTO_HIDE_DELAY = 60 * 1000;
    /**
     * The pending auto-stop task, or null when none is scheduled; stopCountdown cancels it and
     * clears it.
     */
    private TimerTask hideTask;
    /**
     * Built on the first attach and reused across activities; it is null until then, which is why
     * the countdown methods check it.
     */
    private FloatTimerView floatView;

    /**
     * The attached activity is held weakly, so the singleton does not keep it from being
     * collected; detach clears it, so async callbacks must check get() for null.
     */
    private WeakReference<Activity> activityRef;
    /**
     * First dialog, which offers the reward video; it is set to null whenever it is dismissed.
     */
    private TimerRewardDialog rewardDialog;
    /**
     * Dialog shown only after a doubled settlement succeeds; it is set to null on dismiss.
     */
    private TimerRewardDialog secondRewardDialog;


    /**
     * One listener instance for the view's lifetime; it forwards taps to onFloatClick.
     */
    private View.OnClickListener clickListener = new FloatTimerClickListener(FloatTimerManager.this);

    private FloatTimerManager() {
        // Registering here makes update receive bus events from the first getInstance call on;
        // nothing in this class removes the observer.
        AppEventBus.getInstance().addObserver(this);
    }

    public static FloatTimerManager getInstance() {
        // The class lock makes sure only one instance is ever created; the return after the block
        // reads the field that was already set.
        synchronized (FloatTimerManager.class) {
            if (instance == null) {
                instance = new FloatTimerManager();
            }
        }
        return instance;
    }

    // 显示领取奖励的弹框
    private void showRewardDialog(Context context, int coins) {
        // Kept in a field so dismissRewardDialog can close it from the async ad and network
        // callbacks.
        rewardDialog = new TimerRewardDialog(context, 1000L, coins);
        rewardDialog.setOnButtonClickListener(new TimerRewardDialog.OnButtonClickListener() {
            @Override
            public void onConfirm() {
                // The cast relies on the caller passing activityRef.get(). A load error closes the
                // dialog, and a granted reward reports the page statistic and then requests the
                // doubled settlement.
                RewardVideoLoader.loadRewardVideo((Activity) context, "rewardvideojsq", new RewardVideoListener() {
                    @Override
                    public void onError(RewardVideoError rewardVideoError) {
                        dismissRewardDialog();
                    }

                    @Override
                    public void onReward(StateFlag stateFlag) {

                        StatisticsHelper.reportPageType("rewardvideojsq");

                        // Both outcomes close the first dialog. Only success opens the second one,
                        // and it uses the original coins, not the amount in the returned bean.
                        TimeCoinRepository.INSTANCE.requestDoubleSettlement(new ResultListener<TimeCoinSettlement>() {
                            @Override
                            public void onFailed(int code, String errorInfo) {
                                dismissRewardDialog();
                            }

                            @Override
                            public void onSuccess(TimeCoinSettlement bean) {
                                dismissRewardDialog();

                                // 请求双倍奖励成功后，再展示一个弹框
                                showSecondRewardDialog(context, coins);
                            }
                        });

                    }

                });
            }

            @Override
            public void onCancel() {
                dismissRewardDialog();
            }
        });
        rewardDialog.show();
    }

    private void refreshFloatView(boolean isSettlement, TimeCoinSettlement settlement) {

        // The view is hidden only when a cloud config exists and its site-show switch is off. A
        // null cloud config counts as enabled and goes to the fetch path.
        if (null != CloudControlManager.getCloudControlConfig() && !CloudControlManager.getCloudControlConfig().getActivitySiteShow()) {
            if (!CommonUtils.isNull(activityRef.get())) {
                floatView.hide(activityRef.get());
            }

        }

        else {
            // 云控开启

            boolean hasLogin = AccountManager.getInstance(AppContext.getContext()).isLogin();
            // hasLogin is read once, before the async fetch, so the callback decides with the same
            // login state that chose the request.
            fetchConfig(hasLogin, isSettlement, settlement, new ConfigCallback() {
                @Override
                public void onConfigLoaded(TimeCoinConfig config) {
                    // For logged-in users the view hides when the config failed to load (null) or
                    // the finish count has reached its limit; for example, finishNum 5 with
                    // maxFinishNum 5 hides it. Logged-out users always get a null config but still
                    // see the view, because the hasLogin test fails first.
                    if (hasLogin && (config == null || config.getFinishNum() >= config.getMaxFinishNum())) {
                        // 无配置或者奖励次数已经达最大，不再显示

                        if (!CommonUtils.isNull(activityRef.get())) {
                            floatView.hide(activityRef.get());
                        }

                    } else {

                        if (!CommonUtils.isNull(activityRef.get())) {
                            floatView.show(activityRef.get());
                        }

                    }
                }

            });
        }
    }

    /**
     * The view is bound before the callback runs, so total time, the counter and the reward
     * animation are updated before show or hide. On failure the view is not rebound and keeps its
     * old state. Logged-out users are bound with no config and a null settlement, so the default
     * reward plays.
     */
    private void fetchConfig(boolean hasLogin, boolean isSettlement, TimeCoinSettlement settlement, ConfigCallback configCallback) {
        if (hasLogin) {

            TimeCoinRepository.INSTANCE.requestConfig(new ResultListener<TimeCoinConfig>() {
                @Override
                public void onSuccess(TimeCoinConfig timeCoinConfig) {
                    floatView.bindConfig(true, timeCoinConfig, isSettlement, settlement);
                    if (configCallback != null) {
                        configCallback.onConfigLoaded(timeCoinConfig);
                    }
                }

                @Override
                public void onFailed(int i, String s) {
                    if (configCallback != null) {
                        configCallback.onConfigLoaded(null);
                    }
                }

            });
        } else {
            floatView.bindConfig(false, null, isSettlement, null);
            if (configCallback != null) {
                configCallback.onConfigLoaded(null);
            }
        }
    }

    /**
     * Both buttons only dismiss this dialog; it ends the reward flow.
     */
    private void showSecondRewardDialog(Context context, int coins) {
        secondRewardDialog = new TimerRewardDialog(context, 1001L, coins);
        secondRewardDialog.setOnButtonClickListener(new TimerRewardDialog.OnButtonClickListener() {

            @Override
            public void onConfirm() {
                dismissSecondRewardDialog();
            }

            @Override
            public void onCancel() {
                dismissSecondRewardDialog();
            }
        });
        secondRewardDialog.show();
    }

    /**
     * The dialog's context is cast to ContextWrapper. When its base activity is finishing or
     * destroyed, dismiss is wrapped in a try and any failure is only logged. The field is always
     * set to null afterwards, even if the dialog was not showing, so a second call does nothing.
     */
    private void dismissRewardDialog() {

        if (rewardDialog != null) {
            if (rewardDialog.isShowing()) {
                ContextWrapper rewardWrapper = (ContextWrapper) rewardDialog.getContext();
                if (rewardWrapper.getBaseContext() instanceof Activity) {
                    Activity activity = (Activity) rewardWrapper.getBaseContext();
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        rewardDialog.dismiss();
                    } else {
                        try {
                            rewardDialog.dismiss();
                        } catch (Exception e) {
                            LogUtils.debug(e.getMessage());
                        }
                    }
                } else {
                    rewardDialog.dismiss();
                }
            }
            rewardDialog = null;
        }
    }

    /**
     * Same dismissal steps as dismissRewardDialog, applied to the second dialog.
     */
    private void dismissSecondRewardDialog() {

        if (secondRewardDialog != null) {
            if (secondRewardDialog.isShowing()) {
                ContextWrapper rewardWrapper = (ContextWrapper) secondRewardDialog.getContext();
                if (rewardWrapper.getBaseContext() instanceof Activity) {
                    Activity activity = (Activity) rewardWrapper.getBaseContext();
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        secondRewardDialog.dismiss();
                    } else {
                        try {
                            secondRewardDialog.dismiss();
                        } catch (Exception e) {
                            LogUtils.debug(e.getMessage());
                        }
                    }
                } else {
                    secondRewardDialog.dismiss();
                }
            }
            secondRewardDialog = null;
        }
    }

    /**
     * Activity展示在屏幕上时调用
     */
    public void attach(Activity activity) {
        // The false-to-true swap makes a repeated attach without a detach a no-op, so the view
        // belongs to one activity at a time.
        if (shown.compareAndSet(false, true)) {
            if (floatView == null) {
                // Built with the application context so one instance can be added to each
                // activity's content frame in turn, through FloatTimerView.show.
                floatView = new FloatTimerView(AppContext.getContext());
                floatView.setOnClickListener(clickListener);
            }

            activityRef = new WeakReference<>(activity);
            refreshFloatView(false, null);

            // Stage tasks are synced on both attach and detach.
            TaskManager.INSTANCE.syncStageTasks();
        }
    }

    final void onFloatClick(View view) {
        // Taps are ignored while no activity is attached.
        if (shown.get()) {
            TopActivityTracker.getInstance().switchToTaskTab();
        }
    }

    /**
     * 开始倒计时或继续倒计时，如果之前已经停止过了
     */
    public void startCountdown() {
        // The swap makes sure each run schedules only one auto-stop task. The view gets this
        // manager as its animator listener, so onAnimationEnd fires when the bar fills.
        if (timing.compareAndSet(false, true)) {
            if (floatView != null) {
                floatView.start(this);
                hideTask = new TimerTask() {
                    @Override
                    public void run() {

                        // TimerTask.run executes on the Timer thread; posting through the view
                        // moves stopCountdown onto the UI thread.
                        floatView.post(new Runnable() {
                            @Override
                            public void run() {
                                stopCountdown();
                            }
                        });
                    }
                };
                timer.schedule(hideTask, AUTO_HIDE_DELAY);
            }
        }
    }

    /**
     * Activity隐藏时调用
     */
    public void detach(Activity activity) {
        // Only the first detach after an attach acts. It removes the view from the given activity,
        // drops the activity reference, and then asks the repository to update and the task
        // manager to sync.
        if (shown.compareAndSet(true, false)) {
            if (floatView == null) {
                return;
            }
            floatView.hide(activity);
            activityRef.clear();


            TimeCoinRepository.INSTANCE.requestUpdate();

            TaskManager.INSTANCE.syncStageTasks();
        }
    }

    /**
     * 恢复进度条
     */
    public void resumeProgress() {
        // Same as startCountdown except that no auto-stop task is scheduled, so the progress runs
        // until stopCountdown is called.
        if (timing.compareAndSet(false, true)) {
            if (floatView != null) {
                floatView.start(this);
            }
        }
    }

    /**
     * 停止倒计时
     */
    public void stopCountdown() {
        // The auto-stop task also calls this method, and TimerTask.cancel on a task that is
        // already running just returns false.
        if (timing.compareAndSet(true, false)) {
            if (floatView != null) {
                floatView.stop();
                if (hideTask != null) {
                    hideTask.cancel();
                    hideTask = null;
                }
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // collect calls back only if the progress has reached its maximum, and it resets the
        // progress to 0 after calling back.
        if (floatView != null) {
            floatView.collect(new CollectCallback() {
                @Override
                public void onProgress(int groupNum, int groupTotal) {

                    boolean hasLogin = AccountManager.getInstance(AppContext.getContext()).isLogin();
                    if (hasLogin) {

                        // The group number from the view is sent with the settlement. A failure
                        // refreshes in settlement mode with no settlement, and a null success does
                        // nothing.
                        TimeCoinRepository.INSTANCE.requestSettlement(groupNum, new ResultListener<TimeCoinSettlement>() {
                            @Override
                            public void onFailed(int code, String errorInfo) {
                                // 结算失败
                                refreshFloatView(true, null);
                            }

                            @Override
                            public void onSuccess(TimeCoinSettlement tCoinSettlement) {
                                // 结算完成
                                if (tCoinSettlement != null) {

                                    // Double flag 1 with an activity still attached opens the
                                    // reward dialog for the settled coins. The refresh below runs
                                    // either way and plays the reward animation.
                                    if (tCoinSettlement.getDouble() == 1) {

                                        if (activityRef.get() != null) {
                                            showRewardDialog(activityRef.get(), tCoinSettlement.getCoin());
                                        }
                                    }

                                    refreshFloatView(true, tCoinSettlement);
                                }

                            }
                        });

                    } else {
                        // 未登录，直接刷新悬浮窗
                        refreshFloatView(true, null);
                    }
                }
            });
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only an AppEvent of type 1001 received while shown triggers a refresh; any other
        // argument is ignored.
        if (arg instanceof AppEvent) {
            int type = ((AppEvent) arg).getType();
            if (type == 1001) {

                if (shown.get()) {
                    refreshFloatView(false, null);
                }

            }
        }
    }
}
