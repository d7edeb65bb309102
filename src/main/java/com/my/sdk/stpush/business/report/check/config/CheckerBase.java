/*
 * Abstract check whose implementations return true when the given context passes.
 */
package com.my.sdk.stpush.business.report.check.config;

import android.content.Context;

/**
 * A check the SDK's environment must pass before the launch report starts.
 */
public abstract class CheckerBase {

    public abstract boolean checkEnvironment(Context context);
}
