/*
 * Material that is also told when its activity pauses and, with the activity, when it resumes.
 */
package com.fenvenex.shadow.mediation.source;

import android.app.Activity;

import com.fenvenex.shadow.mediation.api.Material;

public interface ActivityAdSource extends Material {
    void onActivityPause();

    void onActivityResume(Activity activity);
}
