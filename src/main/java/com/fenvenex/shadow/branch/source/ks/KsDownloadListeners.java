/*
 * Builds a KS app-download listener that mirrors download progress onto one material. Each
 * callback stores a new AdvState on the material through setFlowListener, then drives every
 * still-live PlaybackControl in the material's exposure set: play for a(), seekTo with the
 * progress, pause for b(), setMode(0) for c() and stop for d(). The progress, b and c callbacks
 * also set or clear the appDownloading flag, which the native source reads when the ad is clicked.
 */
package com.fenvenex.shadow.branch.source.ks;

import com.kwad.sdk.nativead.KsAppDownloadListener;
import com.fenvenex.shadow.base.ActivityKey;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.base.ShadowContext;
import com.fenvenex.shadow.mediation.api.AdvState;
import com.fenvenex.shadow.mediation.api.PlaybackControl;
import com.fenvenex.shadow.mediation.source.BaseMaterial;

import java.util.HashSet;

/**
 * 快手应用下载状态监听
 */
public class KsDownloadListeners {

    /**
     * The material must be a KsNativeAdSource, because the progress, b and c callbacks cast it to
     * that type; any other type throws ClassCastException there.
     */
    public static KsAppDownloadListener createDownloadListener(final BaseMaterial material) {
        return new KsAppDownloadListener() {

            // This flag belongs to each listener instance, so the start toast shows once per
            // listener, on its first progress callback.
            boolean started = false;
            @Override
            public void a() {
                // State 1 with progress 0; a null exposure set ends the callback after the state
                // is stored.
                AdvState state = new AdvState(1, 0);
                material.setFlowListener(state);
                HashSet<ActivityKey<PlaybackControl>> watchers = material.getExposureListeners();
                if (watchers == null) {
                    return;
                }
                // Watchers whose get returns null are skipped, not removed from the set.
                for (ActivityKey<PlaybackControl> watcher : watchers) {
                    PlaybackControl display = watcher.get();
                    if (display != null) {
                        display.play();
                    }
                }
            }

            @Override
            public void a(int progress) {
                if (!started) {
                    started = true;
                    ShadowContext context = SdkContext.get();
                    context.showToast(context.getContext(), "开始下载", 0);
                }
                ((KsNativeAdSource) material).appDownloading = true;
                // Progress above 100 is clamped before it is stored and passed to seekTo, so 130
                // becomes 100; values below zero pass through unchanged.
                if (progress > 100) {
                    progress = 100;
                }
                AdvState state = new AdvState(2, progress);
                material.setFlowListener(state);
                HashSet<ActivityKey<PlaybackControl>> watchers = material.getExposureListeners();
                if (watchers == null) {
                    return;
                }
                for (ActivityKey<PlaybackControl> watcher : watchers) {
                    PlaybackControl display = watcher.get();
                    if (display != null) {
                        display.seekTo(progress);
                    }
                }
            }

            @Override
            public void b() {
                ((KsNativeAdSource) material).appDownloading = false;
                // Clears the downloading flag, records state 3 at progress 100, then pauses every
                // live display.
                AdvState state = new AdvState(3, 100);
                material.setFlowListener(state);
                HashSet<ActivityKey<PlaybackControl>> watchers = material.getExposureListeners();
                if (watchers == null) {
                    return;
                }
                for (ActivityKey<PlaybackControl> watcher : watchers) {
                    PlaybackControl display = watcher.get();
                    if (display != null) {
                        display.pause();
                    }
                }
            }

            @Override
            public void c() {
                ((KsNativeAdSource) material).appDownloading = false;
                // Clears the downloading flag and records state 5 with progress 0 before switching
                // each live display to mode 0.
                AdvState state = new AdvState(5, 0);
                material.setFlowListener(state);
                HashSet<ActivityKey<PlaybackControl>> watchers = material.getExposureListeners();
                if (watchers == null) {
                    return;
                }
                for (ActivityKey<PlaybackControl> watcher : watchers) {
                    PlaybackControl display = watcher.get();
                    if (display != null) {
                        display.setMode(0);
                    }
                }
            }

            @Override
            public void d() {
                // Unlike b and c, this callback leaves appDownloading unchanged and records state
                // 4 at progress 100.
                AdvState state = new AdvState(4, 100);
                material.setFlowListener(state);
                HashSet<ActivityKey<PlaybackControl>> watchers = material.getExposureListeners();
                if (watchers == null) {
                    return;
                }
                for (ActivityKey<PlaybackControl> watcher : watchers) {
                    PlaybackControl display = watcher.get();
                    if (display != null) {
                        display.stop();
                    }
                }
            }
        };
    }
}
