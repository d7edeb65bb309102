/*
 * Declares one start-up call, initialize, which receives the Context the other push manager starts
 * with.
 */
package com.my.sdk.stpush.support.control;

import android.content.Context;

/**
 * A push manager of another SDK that is started with this one, when present.
 */
public interface IGTPushManager {

    void initialize(Context context);
}
