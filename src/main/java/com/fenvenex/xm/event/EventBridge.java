/*
 * Callbacks for player state changes that an ad drives: play, seek, pause, stop, volume and mode.
 */
package com.fenvenex.xm.event;

/**
 * Player and download events of an XM ad, handed to whoever shows its state.
 */
public interface EventBridge {
    void onPlay();

    void onSeek(int progress);

    void onPause();

    void onStop();

    void onVolumeChanged(int volume);

    void onModeChanged(int mode);
}
