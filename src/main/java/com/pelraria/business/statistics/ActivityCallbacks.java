/*
 * Holds one app-wide foreground and background listener for ActivityTracker. Entering the
 * foreground reports an app open; going to the background turns the statistics switch off and then
 * uploads cached actions and records.
 */
package com.pelraria.business.statistics;

import android.app.Activity;

import com.pelraria.business.push.ActionUploader;
import com.pelraria.business.push.OpenLogUploader;
import com.pelraria.business.push.StatisticsUploader;
import com.pelraria.business.app.base.activity_fragment.ActivityTracker;

public class ActivityCallbacks {
    public static ActivityTracker.ForegroundListener lifecycleCallback = new ActivityTracker.ForegroundListener() {

        @Override
        public void onForeground(Activity activity) {
            OpenLogUploader.reportOpen();
        }

        @Override
        public void onBackground(Activity activity) {
            // The switch is turned off before either upload starts.
            StatisticsSwitch.setEnabled(false);
            ActionUploader.uploadCachedActions();
            StatisticsUploader.uploadCachedRecords();
        }
    };
}
