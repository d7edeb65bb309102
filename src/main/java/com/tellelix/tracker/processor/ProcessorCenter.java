/*
 * Creates the shared event processors, the app-state manager and the uploader, and keeps them in
 * static fields. register must run before the accessors are used, or they return null. Only the
 * auto-show processor and the DB processor are subscribed to the default EventBus, and the DB
 * processor is built with the same uploader that is exposed through eventUploader.
 */
package com.tellelix.tracker.processor;

import com.tellelix.eventbus.EventBus;
import com.tellelix.tracker.status.AppStateManager;

public class ProcessorCenter {

    private static volatile AutoShowEventProcessor autoShowEventProcessor;


    private static volatile AllEventProcessor allEventProcessor;
    private static volatile AppStateManager appStateManager;
    public  static volatile EventUploader eventUploader;
    private static volatile DBProcessor dbProcessor;

    /**
     * Each call builds new instances and subscribes the new processors to the default EventBus.
     */
    public static void register() {
            allEventProcessor = new AllEventProcessor();
            appStateManager = new AppStateManager();
            autoShowEventProcessor = new AutoShowEventProcessor();
            EventBus.getDefault().register(autoShowEventProcessor);
            eventUploader = new EventUploader();
            // The DB processor gets the uploader instance that is stored in eventUploader.
            dbProcessor=new DBProcessor(eventUploader);
            EventBus.getDefault().register(dbProcessor);

    }


    public static AppStateManager coreAppState() {
        return appStateManager;
    }

    public static AllEventProcessor allEventProcessor() {
        return allEventProcessor;
    }

    public static AutoShowEventProcessor autoShowEventProcessor() {
        return autoShowEventProcessor;
    }
}
