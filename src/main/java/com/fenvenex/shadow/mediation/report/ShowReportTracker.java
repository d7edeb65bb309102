/*
 * Turns player-control callbacks on an ad into at most one show, one click and one reward report.
 * seekTo reports EVENT_SHOW, pause reports EVENT_DETAIL_CLICK then EVENT_CLICK, and stop reports
 * EVENT_REWARD; play, setMode and setVolume do nothing. Each path returns without reporting when
 * the host or its load record is missing, or when the mediation event logger filters the record.
 * reportEvent packs the host and record into a ShowReportEvent and submits it through SdkContext.
 */
package com.fenvenex.shadow.mediation.report;

import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.api.PlaybackControl;
import com.fenvenex.shadow.mediation.source.AdSourceHost;
import com.fenvenex.shadow.mediation.source.LoadRecord;
import com.fenvenex.shadow.mediation.splash.MediationManager;

import org.json.JSONObject;

public class ShowReportTracker implements PlaybackControl {
    private static final int EVENT_SHOW = 1001;
    private static final int EVENT_CLICK = 1002;
    private static final int EVENT_DETAIL_CLICK = 1003;
    private static final int EVENT_REWARD = 1004;
    private static final int EVENT_ERROR = 1005;

    /**
     * One-shot guards, one per report kind. Each is set before the host and filter checks, so a
     * call that returns early still uses up that kind, and later calls never retry it.
     */
    private boolean showReported = false;
    private boolean clickReported = false;
    private boolean closeReported = false;
    private AdSourceHost source;

    public ShowReportTracker(AdSourceHost source) {
        this.source = source;
    }

    @Override
    public void seekTo(int msec) {
        if (!showReported) {
            showReported = true;
            AdSourceHost source = this.source;
            if (source == null) {
                return;
            }
            LoadRecord record = source.getLoadRecord();
            if (record == null) {
                return;
            }

            // records accepted by the event logger's filter are not reported
            if (MediationManager.getInstance().getEventLogger()
                    .isFiltered(record.platform, record.appId, record.positionId, record.slotId)) {
                return;
            }

            reportEvent(EVENT_SHOW, this.source, record);
        }
    }

    @Override
    public void pause() {
        if (!clickReported) {
            clickReported = true;
            AdSourceHost source = this.source;
            if (source == null) {
                return;
            }
            LoadRecord record = source.getLoadRecord();
            if (record == null) {
                return;
            }

            if (MediationManager.getInstance().getEventLogger()
                    .isFiltered(record.platform, record.appId, record.positionId, record.slotId)) {
                return;
            }

            // A click produces two reports under the same guard, the detail click first.
            reportEvent(EVENT_DETAIL_CLICK, this.source, record);
            reportEvent(EVENT_CLICK, this.source, record);
        }
    }

    @Override
    public void play() {
    }

    @Override
    public void stop() {
        if (!closeReported) {
            closeReported = true;
            AdSourceHost source = this.source;
            if (source == null) {
                return;
            }
            LoadRecord record = source.getLoadRecord();
            if (record == null) {
                return;
            }

            if (MediationManager.getInstance().getEventLogger()
                    .isFiltered(record.platform, record.appId, record.positionId, record.slotId)) {
                return;
            }

            reportEvent(EVENT_REWARD, this.source, record);
        }
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void setVolume(int volume) {
    }

    /**
     * Only the host's package name goes into the JSON payload; position is fixed at 1 and the
     * position string is the literal "null". An exception while building or submitting is printed
     * and not rethrown, so the player callback that triggered it carries on normally.
     */
    private void reportEvent(int action, AdSourceHost host, LoadRecord record) {
        try {
            JSONObject o = new JSONObject();
            o.put("packageName", host.getPackageName());

            String appId = SdkContext.getInstance().getAppId();
            int position = 1;
            String reqId = record.j;
            String srcId = record.f;
            String adId = record.g;
            String srcName = host.getSourceName();
            String slotId = record.slotId;
            String event = o.toString();
            String getPosition = "null";
            ShowReportEvent reportEvent = new ShowReportEvent(appId, position, action,
                    event, reqId, srcId, adId, srcName, slotId, getPosition);
            ShowReportMessage message = new ShowReportMessage(reportEvent);
            SdkContext.getInstance().submitReport(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
