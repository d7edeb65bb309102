/*
 * Tracks whether the app as a whole is in the foreground by counting started activities, and fires
 * foreground and background transitions. Start increments and stop decrements a shared static
 * count. A stop caused by a configuration change is instead parked in a second counter and
 * absorbed by the next start, so rotation does not look like leaving the app. Each change runs
 * appLifeCycleChange, which compares the count with the last seen state and calls a handler only
 * when that state flips. It also attaches the shared ViewTreeStatus listener to each resumed
 * activity's decor view, detaches it on pause, and registers one memory-trim callback per
 * activity.
 */
package com.tellelix.tracker.status;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.tellelix.eventbus.EventBus;
import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.R;
import com.tellelix.tracker.Reporter;
import com.tellelix.tracker.processor.AppBackgroundEvent;
import com.tellelix.tracker.processor.MemoryTrim;
import com.tellelix.tracker.processor.ProcessorCenter;
import com.tellelix.tracker.simulate.SimulateFactory;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.ThreadUtils;

public class TrackActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "TrackerAgent";
    /**
     * Last state seen by appLifeCycleChange. Both flags start false, so the first started activity
     * counts as a move to the foreground.
     */
    private static boolean lastIsAppForeground;
    private static boolean lastIsAppBackground;

    /**
     * Started but not yet stopped activities, excluding those stopped for a configuration change;
     * static, so it is shared by every instance.
     */
    private static int mForegroundActivityCount = 0;
    /**
     * Activities stopped for a configuration change whose restart is still pending; each such
     * start consumes one of these instead of raising the foreground count.
     */
    private static int mChangingConfigActivityCount = 0;

    /**
     * One callback object is registered with every created activity and unregistered when that
     * activity is destroyed.
     */
    private MemoryTrim mMemoryTrim = new MemoryTrim();

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // 内存信息监控
        activity.registerComponentCallbacks(mMemoryTrim);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtil.d("zb", "onActivityStarted " + activity.getClass().getCanonicalName());
        // Must be incremented before appLifeCycleChange so the new count decides the transition; a
        // restart after a configuration change reuses the count kept when the old activity stopped.
        if (mChangingConfigActivityCount > 0) {
            mChangingConfigActivityCount--;
        } else {
            mForegroundActivityCount++;
        }
        appLifeCycleChange(activity);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResumed(final Activity activity) {
        LogUtil.d("zb", "onActivityResumed " + activity.getClass().getCanonicalName());
        // You need monitor `ViewTreeObeserver` event to catch about trigger the auto show.
        // cause that you have to delay run our collect task here.
        ThreadUtils.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                monitorViewTreeChange(activity.getWindow().getDecorView());
            }
        }, 200);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityPaused(Activity activity) {
        unRegisterViewTreeChange(activity.getWindow().getDecorView());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtil.d("zb", "onActivityStopped " + activity.getClass().getCanonicalName());
        // A rotation stops and then restarts the activity. Parking the stop here keeps the
        // foreground count above zero, e.g. one rotated activity stays at count 1 and no
        // background event fires.
        if (activity.isChangingConfigurations()) {
            mChangingConfigActivityCount++;
            return;
        }
        mForegroundActivityCount--;
        //  后台切换
        appLifeCycleChange(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // Nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtil.d("zb", "onActivityDestroyed " + activity.getClass().getCanonicalName());
        activity.unregisterComponentCallbacks(mMemoryTrim);
    }

    public static boolean isAppOnForeground() {
        return mForegroundActivityCount > 0;
    }

    private static void appLifeCycleChange(Activity activity) {
        // The two flags are always opposites, so at most one handler runs per call, and only on a
        // change: count 0→1 fires foreground once, 1→2 fires nothing, 1→0 fires background.
        boolean appForeground = isAppOnForeground();
        boolean appBackground = !appForeground;

        // 1. 切到前台
        if (!lastIsAppForeground && appForeground) {
            onAppForeground(activity);
        }

        // 2. 后台隐藏
        if (!lastIsAppBackground && appBackground) {
            onAppBackground();
        }

        lastIsAppForeground = appForeground;
        lastIsAppBackground = appBackground;
    }


    private static void onAppForeground(Activity activity) {
        // Starts a new reporting session with a start time and a batch number taken from the
        // current milliseconds. Start type is "1" for the first foreground after a cold start (the
        // flag is then cleared) and "2" for later returns; the page enter time is reset too.
        Reporter.START_TIME = System.currentTimeMillis();
        Reporter.BATCH_NUMBER = String.valueOf(System.currentTimeMillis());
        if (TelleLix.getInstance().getIsColdStart()) {
            TelleLix.getInstance().setIsColdStart(false);
            Reporter.START_TYPE = "1";
        } else {
            Reporter.START_TYPE = "2";
        }
        TelleLix.getInstance().PAGE_ENTER_TIME = System.currentTimeMillis();
    }

    private static void onAppBackground() {
        LogUtil.d("zb", "onAppBackground 后台隐退");
        // Clears the views held by SimulateFactory and posts an AppBackgroundEvent on the default
        // EventBus for any subscriber.
        SimulateFactory.removeAllViews();
        EventBus.getDefault().post(new AppBackgroundEvent());

    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void monitorViewTreeChange(View rootView) {
        // The tag under R.integer.viewtreen_lis marks a decor view that is already wired, so the
        // singleton is not added to its observer twice; the auto-show processor is registered as a
        // monitor at the same time.
        Object viewTreeLisObj = rootView.getTag(R.integer.viewtreen_lis);
        if (viewTreeLisObj == null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(ViewTreeStatus.getInstance());
            rootView.getViewTreeObserver().addOnScrollChangedListener(ViewTreeStatus.getInstance());
            ViewTreeStatus.getInstance().addViewTreeMonitor(ProcessorCenter.autoShowEventProcessor());
            rootView.setTag(R.integer.viewtreen_lis, true);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void unRegisterViewTreeChange(View rootView) {
        Object viewTreeLisObj = rootView.getTag(R.integer.viewtreen_lis);
        // Undoes exactly what monitorViewTreeChange added (both listeners, the tag and the
        // auto-show monitor), so the next resume can attach them again.
        if (viewTreeLisObj != null) {
            ViewTreeStatus viewTreeStatus = ViewTreeStatus.getInstance();

            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(viewTreeStatus);
            rootView.getViewTreeObserver().removeOnScrollChangedListener(viewTreeStatus);
            rootView.setTag(R.integer.viewtreen_lis, null);
            ViewTreeStatus.getInstance().removeViewtreeMonitor(ProcessorCenter.autoShowEventProcessor());
        }
    }

}
