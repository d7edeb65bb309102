/*
 * Contract for the object wrapping a loaded ad; ShowReportTracker reads its inherited getters for
 * the load record, package name and source name. Beyond those it covers playback state and
 * control, expiry and validity, style and mute settings, the event listener, the report tracker,
 * and the load record passed in through setMaterial.
 */
package com.fenvenex.shadow.mediation.source;

import android.app.Activity;

import com.fenvenex.shadow.mediation.api.AdInfo2;
import com.fenvenex.shadow.mediation.api.MaterialEventListener;
import com.fenvenex.shadow.mediation.api.PlaybackControl;
import com.fenvenex.shadow.mediation.report.ShowReportTracker;

public interface AdSourceHost extends AdInfo2 {
    void pause();

    void resume();

    boolean isPlaying();

    long getDuration();

    String getTitle();

    String getCountry();

    MaterialEventListener getEventListener();

    void setReportTracker(ShowReportTracker reportTracker);

    void setMaterial(LoadRecord record);

    void addPlaybackControl(PlaybackControl player);

    void removePlaybackControl(PlaybackControl player);

    void setEventListener(MaterialEventListener listener);

    Activity getActivity();

    boolean isExpired();

    void setStyle(int type);

    boolean isValid();

    void setMuted(boolean muted);

    int getMaterialType();

    boolean isSupported(int type);

    boolean isAppDownload();
}
