/*
 * Network settings shared by an SDK on this framework: retry count, three time-outs, the
 * application context and the SDK's BaseConfig. init fills in the BaseConfig's context, so it
 * belongs before other use.
 */
package com.my.sdk.core_framework.config;

import android.content.Context;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.core_framework.log.api.LogConfig;
import com.my.sdk.core_framework.log.api.Printer;

/**
 * Network settings (retries, time-outs) and the context of an SDK built on the framework.
 */
public abstract class CoreConfig {

    protected boolean debug;
    private Context context;
    private BaseConfig baseConfig;
    private int retry;
    private long connectTimeout;
    private long readTimeout;
    private long writeTimeout;

    public void init(Context context, BaseConfig config) {
        // The application context is kept instead of the one given, so this config does not hold
        // on to a shorter-lived context.
        this.context = context == null ? null : context.getApplicationContext();
        this.baseConfig = config;
        // A context already set on the BaseConfig is kept; only a config with no context gets the
        // application context.
        if (config != null && this.context != null && config.getContext() == null) {
            config.init(this.context);
        }
    }

    public CoreConfig retry(int retryTimes) {
        // Negative counts become 0, so -2 means no retries.
        this.retry = Math.max(0, retryTimes);
        return this;
    }

    public CoreConfig connectTimeout(long timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public CoreConfig readTimeout(long timeout) {
        this.readTimeout = timeout;
        return this;
    }

    public CoreConfig writeTimeout(long timeout) {
        this.writeTimeout = timeout;
        return this;
    }

    /**
     * Forwards to LogUtils' static setter, so the printer applies to the whole process, not only
     * to this config.
     */
    public void setLogPrinter(Printer printer, LogConfig logConfig) {
        LogUtils.setPrinter(printer, logConfig);
    }

    public int getRetry() {
        return retry;
    }

    /**
     * Returns the connect time-out.
     */
    public long getTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public BaseConfig getBaseConfig() {
        return baseConfig;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        // There is no setter for this flag here; subclasses set the protected field.
        return debug;
    }
}
