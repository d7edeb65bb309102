package com.fenvenex.shadow.mediation.source;

import android.app.Activity;

import com.fenvenex.shadow.mediation.api.LifecycleListener;
import com.fenvenex.shadow.mediation.api.Material;

/**
 * Full-screen material shown over an activity with lifecycle callbacks.
 */
public interface FullScreenAdLoader extends Material {
    void show(final Activity activity, final LifecycleListener l);
}
