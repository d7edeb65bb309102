/*
 * Interface for controlling a playback's state, position, mode and volume.
 */
package com.fenvenex.shadow.mediation.api;

/**
 * 控制回放的行为
 */
public interface PlaybackControl {

    void play();

    void pause();

    void stop();

    void seekTo(int millis);

    void setMode(int mode);

    void setVolume(int volume);
}
