/*
 * Reports that an activity has been shown by posting an exposure ActionEvent to the default
 * EventBus, tagged with the activity's simple class name, for whichever subscriber handles
 * uploading.
 */
package com.tellelix.tracker.log;

import android.app.Activity;

import com.tellelix.eventbus.EventBus;
import com.tellelix.tracker.models.ActionEvent;

import java.text.SimpleDateFormat;

/**
 * Description: 应用级日志
 */
public class AppLog {
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");

    public static void uploadAppOpenLog(Activity currentActivity) {
        ActionEvent event = ActionEvent.makeShowEvent();
        event.setPage_identifier( currentActivity.getClass().getSimpleName());
        EventBus.getDefault().post(event);
    }
}
