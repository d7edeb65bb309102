/*
 * Builds the EventBridge that carries the XM SDK's playback events back into a mediation material.
 * Each callback stores an AdvState of an event code and a value on the material through
 * setFlowListener, then replays the same action on every PlaybackControl in the material's
 * exposure set. The codes are 1 play, 2 seek, 3 pause, 4 stop, 5 mode change and 6 volume change.
 * NativeAdSource and DrawAdSource each create at most one bridge, when a playback control is
 * registered.
 */
package com.fenvenex.shadow.branch.source.xm;

import com.fenvenex.shadow.base.ActivityKey;
import com.fenvenex.shadow.mediation.api.AdvState;
import com.fenvenex.shadow.mediation.api.PlaybackControl;
import com.fenvenex.shadow.mediation.source.BaseMaterial;
import com.fenvenex.xm.event.EventBridge;

import java.util.HashSet;

public class EventBridgeFactory {
    public static EventBridge createEventBridge(BaseMaterial adSource) {
        return new EventBridge() {
            @Override
            public void onPlay() {
                // Play carries value 0. The state is stored before the fan-out, so it is recorded
                // even when no control is registered; a null set ends the call there, and keys
                // whose get() returns null are skipped, not removed.
                AdvState flow = new AdvState(1, 0);
                adSource.setFlowListener(flow);
                HashSet<ActivityKey<PlaybackControl>> listeners = adSource.getExposureListeners();
                if (listeners == null) {
                    return;
                }
                // HashSet has no iteration order, so controls are told in arbitrary order, and a
                // control that changes the set during the loop can make the iterator throw
                // ConcurrentModificationException.
                for (ActivityKey<PlaybackControl> key : listeners) {
                    PlaybackControl playbackControl = key.get();
                    if (playbackControl != null) {
                        playbackControl.play();
                    }
                }
            }

            @Override
            public void onSeek(int progress) {
                // Seek stores the SDK's progress unchanged as the value and hands the same number
                // to seekTo.
                AdvState flow = new AdvState(2, progress);
                adSource.setFlowListener(flow);
                HashSet<ActivityKey<PlaybackControl>> listeners = adSource.getExposureListeners();
                if (listeners == null) {
                    return;
                }
                for (ActivityKey<PlaybackControl> key : listeners) {
                    PlaybackControl playbackControl = key.get();
                    if (playbackControl != null) {
                        playbackControl.seekTo(progress);
                    }
                }
            }

            @Override
            public void onPause() {
                // Pause and stop both store the fixed value 100, not a live position.
                AdvState flow = new AdvState(3, 100);
                adSource.setFlowListener(flow);
                HashSet<ActivityKey<PlaybackControl>> listeners = adSource.getExposureListeners();
                if (listeners == null) {
                    return;
                }
                for (ActivityKey<PlaybackControl> key : listeners) {
                    PlaybackControl playbackControl = key.get();
                    if (playbackControl != null) {
                        playbackControl.pause();
                    }
                }
            }

            @Override
            public void onStop() {
                AdvState flow = new AdvState(4, 100);
                adSource.setFlowListener(flow);
                HashSet<ActivityKey<PlaybackControl>> listeners = adSource.getExposureListeners();
                if (listeners == null) {
                    return;
                }
                for (ActivityKey<PlaybackControl> key : listeners) {
                    PlaybackControl playbackControl = key.get();
                    if (playbackControl != null) {
                        playbackControl.stop();
                    }
                }
            }

            @Override
            public void onVolumeChanged(int volume) {
                // Volume and mode pass the SDK's number unchanged to both the AdvState and the
                // control; volume uses code 6 and mode code 5.
                AdvState flow = new AdvState(6, volume);
                adSource.setFlowListener(flow);
                HashSet<ActivityKey<PlaybackControl>> listeners = adSource.getExposureListeners();
                if (listeners == null) {
                    return;
                }
                for (ActivityKey<PlaybackControl> key : listeners) {
                    PlaybackControl playbackControl = key.get();
                    if (playbackControl != null) {
                        playbackControl.setVolume(volume);
                    }
                }
            }

            @Override
            public void onModeChanged(int mode) {
                AdvState flow = new AdvState(5, mode);
                adSource.setFlowListener(flow);
                HashSet<ActivityKey<PlaybackControl>> listeners = adSource.getExposureListeners();
                if (listeners == null) {
                    return;
                }
                for (ActivityKey<PlaybackControl> key : listeners) {
                    PlaybackControl playbackControl = key.get();
                    if (playbackControl != null) {
                        playbackControl.setMode(mode);
                    }
                }
            }
        };
    }
}
