/*
 * ReportAgent.start passes each new PushClient to onClientCreated; onRefresh is the refresh
 * signal.
 */
package com.my.sdk.stpush.business.launch.report.client;

/**
 * Told when the report client was made and when it asks for a new report.
 */
public interface PushClientListener {

    void onClientCreated(PushClient pushClient);

    void onRefresh();
}
