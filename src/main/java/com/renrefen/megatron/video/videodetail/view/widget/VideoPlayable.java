/*
 * Playback lifecycle contract: start with a source, stop, pause, resume, release, query.
 */
package com.renrefen.megatron.video.videodetail.view.widget;

public interface VideoPlayable {
    void play(String source);

    void stop();

    void pause();

    void resume();

    void release();

    boolean isPlaying();
}
