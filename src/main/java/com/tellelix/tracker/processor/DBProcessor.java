/*
 * Background EventBus subscriber that writes tracked events to the local database and tells an
 * EventUploader how many were added. On an AppBackgroundEvent it flushes all events and uploads
 * page events. The uploader sits in a static field that each constructor call overwrites, so every
 * instance and the static accessor share the most recently passed one. Events are saved only while
 * Reporter.BATCH_NUMBER is non-empty; otherwise they are dropped. DBManager is initialized from
 * the TelleLix context whenever its instance is missing.
 */
package com.tellelix.tracker.processor;

import android.text.TextUtils;

import com.tellelix.eventbus.Subscribe;
import com.tellelix.eventbus.ThreadMode;
import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.Reporter;
import com.tellelix.tracker.db.DBManager;
import com.tellelix.tracker.models.ActionEvent;
import com.tellelix.tracker.models.ActionEventList;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.ThreadManager;

public class DBProcessor {

    public DBProcessor(EventUploader eventUploader) {
        DBProcessor.eventUploader = eventUploader;
    }

    private static EventUploader eventUploader;

    /**
     * Runs on an EventBus background thread. Any exception, including one from a null uploader, is
     * printed and swallowed, so that event is lost.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void saveData(PEvent event) {
        try {
            if (event instanceof ActionEvent) {
                if (!TextUtils.isEmpty(Reporter.BATCH_NUMBER)) {
                    DBManager dbManager = DBManager.getsInstance();
                    if (dbManager == null) {
                        DBManager.initialize(TelleLix.getInstance().getContext());
                        dbManager = DBManager.getsInstance();
                    }
                    dbManager.saveEvent(((ActionEvent) event).toParamString()); //写入本地
                    LogUtil.d("zb", "save data size " + 1);
                    // The count passed on matches what was stored: 1 for a single event written as
                    // its parameter string, al.size() for a list written in one transaction.
                    this.eventUploader().newEventSaved(1);
                }

            } else if (event instanceof ActionEventList) {
                if (!TextUtils.isEmpty(Reporter.BATCH_NUMBER)) {
                    DBManager dbManager = DBManager.getsInstance();
                    if (dbManager == null) {
                        DBManager.initialize(TelleLix.getInstance().getContext());
                        dbManager = DBManager.getsInstance();
                    }
                    dbManager.saveEventWithTransaction(((ActionEventList) event).al); //写入本地
                    LogUtil.d("zb", "save data size " + ((ActionEventList) event).al.size());
                    this.eventUploader().newEventSaved(((ActionEventList) event).al.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void uploadAllEvents(AppBackgroundEvent event) {
        // The flush call returns on this background thread before page saving and uploading are
        // handed to the network IO executor.
        this.eventUploader().flushAllEvent();
        ThreadManager.get().mNetIOExecutor.execute(new Runnable() {
            @Override
            public void run() {
                TelleLix.getInstance().savePageEvent();
                eventUploader.uploadPageEvents();
            }
        });

    }

    public static EventUploader eventUploader() {
        return eventUploader;
    }

}
