/*
 * Singleton that collects what the launch report needs, namely the application context, a debug
 * flag, an optional verifier, a listener and the app key, and builds a PushClient in start. start
 * returns null when neither init nor register supplied a context, or when the verifier's
 * checkEnvironment returns false.
 */
package com.my.sdk.stpush.business.launch.report;

import android.content.Context;

import com.my.sdk.stpush.business.launch.report.client.PushClient;
import com.my.sdk.stpush.business.launch.report.client.PushClientListener;
import com.my.sdk.stpush.business.report.check.config.CheckerBase;

/**
 * Starts the launch report: once the SDK passes its protocol check, a report client for the
 * registered app key is made and handed to the listener.
 */
public class ReportAgent {

    private static final ReportAgent instance = new ReportAgent();

    private Context context;
    private boolean debug;
    private CheckerBase protocolVerifier;
    private PushClientListener clientListener;
    private String appKey;

    public static ReportAgent getInstance() {
        return instance;
    }

    public void init(Context context, boolean debug) {
        this.context = context == null ? null : context.getApplicationContext();
        this.debug = debug;
    }

    public void setProtocolVerifier(CheckerBase verifier) {
        this.protocolVerifier = verifier;
    }

    public void setClientListener(PushClientListener listener) {
        this.clientListener = listener;
    }

    public void register(Context context, String appKey) {
        // register fills in the context only when init gave none, so the init context wins; the
        // app key is always replaced, even by null.
        if (this.context == null && context != null) this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    /** @return the client made, null when there is no context or the check fails */
    public PushClient start() {
        if (context == null) return null;
        // With no verifier set, the check is skipped, so a client is always made once a context
        // exists.
        if (protocolVerifier != null && !protocolVerifier.checkEnvironment(context)) return null;
        PushClient client = new PushClient(appKey);
        // start makes a new client on every call, and the listener hears of each one.
        if (clientListener != null) clientListener.onClientCreated(client);
        return client;
    }

    public boolean isDebug() {
        return debug;
    }
}
