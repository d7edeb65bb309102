/*
 * Adapts one TrackingCallback to the PriorityTask interface. Every task reports normal priority
 * and is named after the callback's event name. When run, it passes the SdkContext instance and
 * the callback's params to StatReporter.send.
 */
package com.fenvenex.shadow.mediation.report;

import com.fenvenex.shadow.base.Priority;
import com.fenvenex.shadow.base.PriorityTask;
import com.fenvenex.shadow.base.SdkContext;

/**
 * Sends one tracking payload to the report endpoint, on the SDK's dispatcher.
 */
public class TrackingTask implements PriorityTask {
    private final TrackingCallback tracking;

    public TrackingTask(TrackingCallback tracking) {
        this.tracking = tracking;
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    public String getName() {
        // An event named click gives the task name tracking-click.
        return "tracking-" + tracking.getEventName();
    }

    @Override
    public void run() {
        StatReporter.send(SdkContext.getInstance(), tracking.getParams());
    }
}
