/*
 * Full-page container for a feed ad. It relays the player lifecycle (play, stop, resume, pause,
 * release) to its attached holder. Its playing flag tracks only whether play or stop was called
 * last.
 */
package com.renrefen.megatron.video.ad;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.renrefen.megatron.video.videodetail.view.widget.VideoPlayable;

public class DouYinAdvPageLayout extends FrameLayout implements VideoPlayable {

    private GalleryAdHolder adHolder;
    private boolean playing;

    public DouYinAdvPageLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    public void play(String action) {
        // The flag is set before the holder is told, so isPlaying already reads true during
        // onShow.
        playing = true;
        adHolder.onShow(action);
    }

    @Override
    public void stop() {
        playing = false;
        adHolder.onHide();
    }

    @Override
    public void resume() {
        adHolder.onResume();
    }

    @Override
    public void pause() {
        adHolder.onPause();
    }

    @Override
    public void release() {
        adHolder.onDestroy();
    }

    /**
     * Changes only on play and stop; pause and resume leave it as it was.
     */
    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Must be called before any lifecycle method, since each calls the holder without a null
     * check.
     */
    public void setGalleryAdvHolder(GalleryAdHolder holder) {
        adHolder = holder;
    }
}
