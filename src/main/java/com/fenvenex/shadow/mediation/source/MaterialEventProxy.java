/*
 * Sits between a material and its outside listener. Each event is passed on to the listener when
 * one is set, and show and close are also sent to StatReporter along with the material.
 */
package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.MaterialEventListener;
import com.fenvenex.shadow.mediation.report.StatReporter;

class MaterialEventProxy implements MaterialEventListener {

    private AdSourceHost material;
    private MaterialEventListener listener;
    private boolean impressionReported = false;

    public MaterialEventProxy(AdSourceHost host) {
        this.material = host;
    }

    public void setListener(MaterialEventListener listener) {
        // The listener can be replaced or cleared at any time. While it is null, events reach only
        // the reports.
        this.listener = listener;
    }

    @Override
    public void onClick() {
        if (listener != null) listener.onClick();
    }

    @Override
    public void onShow() {
        // The show is reported only once per material.
        if (!impressionReported) {
            impressionReported = true;
            StatReporter.reportShow(material);
        }
        if (listener != null) listener.onShow();
    }

    @Override
    public void onClose() {
        // Unlike show, close is reported on every call, so repeated closes produce repeated
        // reports.
        StatReporter.reportClose(material);
        if (listener != null) listener.onClose();
    }

    @Override
    public void onReward() {
        if (listener != null) listener.onReward();
    }

    @Override
    public void onError() {
        if (listener != null) listener.onError();
    }

}
