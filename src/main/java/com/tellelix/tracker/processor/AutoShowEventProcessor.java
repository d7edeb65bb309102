/*
 * Resuming an activity creates an EventCalculator for its decor view, and a DialogEvent creates
 * one for the dialog's window. Layout and scroll changes schedule one delayed run on the UI
 * thread, so a burst of changes is handled in a single calculation. That run saves the new
 * impressions from both calculators and then posts ViewTreeDrawEvent. Pausing runs any pending
 * calculation at once and then drops both calculators, so no window that has left the foreground
 * is measured later.
 */
package com.tellelix.tracker.processor;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.tellelix.eventbus.EventBus;
import com.tellelix.eventbus.Subscribe;
import com.tellelix.eventbus.ThreadMode;
import com.tellelix.tracker.PConfig;
import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.utils.ThreadUtils;
import com.tellelix.tracker.utils.WindowHelper;
import com.tellelix.tracker.status.ViewTreeChangeMonitor;

import java.util.List;

/**
 * 自动曝光：页面或弹窗的视图树变化后，由 EventCalculator 找出新曝光的控件，交给 AllEventProcessor 保存
 */
public class AutoShowEventProcessor implements Application.ActivityLifecycleCallbacks, ViewTreeChangeMonitor {

    /**
     * 视图树连续变化时合并成一次计算
     */
    private static final long CALCULATE_DELAY = 500;

    /**
     * Calculator for the resumed activity's decor view; it is null before the first resume and
     * after each pause.
     */
    private EventCalculator mPageCalculator;
    /**
     * Calculator for the current dialog's window. Each dialog show replaces it, and both resume
     * and pause clear it.
     */
    private EventCalculator mDialogCalculator;
    /**
     * True while mCalculate is posted and has not run yet; it stops the same Runnable from being
     * queued twice.
     */
    private boolean mPending;

    private final Runnable mCalculate = new Runnable() {
        @Override
        public void run() {
            // Cleared before calculating, so any change triggered during the calculation can
            // schedule a new run.
            mPending = false;
            calculate(mPageCalculator);
            calculate(mDialogCalculator);
            // Posted on every run, even when both calculators are null or app reporting is off.
            EventBus.getDefault().post(new ViewTreeDrawEvent());
        }
    };

    private void calculate(EventCalculator calculator) {
        // When app reporting is off in PConfig, no impressions are collected at all.
        if (calculator == null || !PConfig.isAppReport()) {
            return;
        }
        List<ActionEvent> events = calculator.obtainImpress();
        // A null list is handled the same as an empty one: nothing is saved.
        if (events == null) {
            return;
        }
        for (ActionEvent event : events) {
            ProcessorCenter.allEventProcessor().saveEvent(event);
        }
    }

    /**
     * Debounce counted from the first change: with a layout at 0 ms and scrolls at 100 ms and 300
     * ms, one run happens at about 500 ms, and the later calls are ignored while mPending is true.
     */
    private void scheduleCalculate() {
        if (!mPending) {
            mPending = true;
            ThreadUtils.postOnUiThreadDelayed(mCalculate, CALCULATE_DELAY);
        }
    }

    /**
     * 弹窗显示后按弹窗窗口单独计算曝光
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogShow(DialogEvent event) {
        // Without an app state, or without a current dialog that has a window, there is nothing to
        // measure.
        Dialog dialog = ProcessorCenter.coreAppState() == null ? null : ProcessorCenter.coreAppState().getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        View decor = dialog.getWindow().getDecorView();
        Activity activity = ProcessorCenter.coreAppState().getResumedActivity();
        // The page name is the resumed activity's class, or the dialog's own class when no
        // activity is resumed.
        String page = activity == null ? dialog.getClass().getSimpleName() : activity.getClass().getSimpleName();
        // A new calculator starts fresh with the show time, so impressions counted for an earlier
        // dialog do not carry over.
        mDialogCalculator = new EventCalculator(page, System.currentTimeMillis(), decor, WindowHelper.DIALOG_WINDOW_PREFIX);
        scheduleCalculate();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mPageCalculator = new EventCalculator(activity.getClass().getSimpleName(), System.currentTimeMillis(),
                activity.getWindow().getDecorView(), WindowHelper.MAIN_WINDOW_PREFIX);
        // A dialog calculator left over from the previous page is thrown away on resume.
        mDialogCalculator = null;
        scheduleCalculate();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // 离开页面前把最后一次变化算完
        if (mPending) {
            // The queued copy is removed first so it cannot run a second time after the
            // calculators below are cleared; the direct run resets mPending itself.
            ThreadUtils.removeUiCallbacks(mCalculate);
            mCalculate.run();
        }
        mPageCalculator = null;
        mDialogCalculator = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onDraw() {
    }

    @Override
    public void onGlobalLayout() {
        // Layout and scroll changes can reveal new views, so both schedule a calculation. Draw and
        // focus changes do not.
        scheduleCalculate();
    }

    @Override
    public void onGlobalFocusChanged() {
    }

    @Override
    public void onScrollChanged() {
        scheduleCalculate();
    }
}
