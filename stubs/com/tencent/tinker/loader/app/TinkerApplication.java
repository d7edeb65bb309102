// Stand-in for Tinker's com.tencent.tinker.loader.app.TinkerApplication (Tinker is not served by any registry): creates the ApplicationLike named in the constructor by reflection and hands it each lifecycle call; loads no patch.
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.loader.TinkerRuntimeException;

public abstract class TinkerApplication extends Application {

    private final int tinkerFlags;
    private final String delegateClassName;
    private final boolean tinkerLoadVerifyFlag;
    private ApplicationLike applicationLike;

    /**
     * loaderClassName is ignored and no loader runs, unlike Tinker, which runs that loader class
     * in attachBaseContext before creating the delegate.
     */
    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName, boolean tinkerLoadVerifyFlag) {
        this.tinkerFlags = tinkerFlags;
        this.delegateClassName = delegateClassName;
        this.tinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    private ApplicationLike createDelegate() {
        try {
            Class<?> delegateClass = Class.forName(delegateClassName, false, getClassLoader());
            // The delegate gets an empty Intent, unlike Tinker, which passes the loader's result
            // intent.
            return (ApplicationLike) delegateClass
                    .getConstructor(Application.class, int.class, boolean.class, long.class, long.class, Intent.class)
                    .newInstance(this, tinkerFlags, tinkerLoadVerifyFlag, SystemClock.elapsedRealtime(),
                            System.currentTimeMillis(), new Intent());
        } catch (Exception e) {
            throw new TinkerRuntimeException("createDelegate failed: " + delegateClassName, e);
        }
    }

    /** The delegate, created on first use (attachBaseContext under a real host). */
    public ApplicationLike getApplicationLike() {
        if (applicationLike == null) {
            applicationLike = createDelegate();
        }
        return applicationLike;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        getApplicationLike().onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getApplicationLike().onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        getApplicationLike().onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        getApplicationLike().onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        getApplicationLike().onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getApplicationLike().onConfigurationChanged(newConfig);
    }
}
