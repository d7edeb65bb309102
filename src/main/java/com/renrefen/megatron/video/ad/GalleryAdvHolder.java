/*
 * Ties a gallery ad page's visibility and screen lifecycle to the ad held through the weak
 * listener reference. show, destroy and isShowing are left to the parent template.
 */
package com.renrefen.megatron.video.ad;

import android.widget.FrameLayout;

import com.renrefen.megatron.R;
import com.fenvenex.shadow.mediation.source.AdSource;

/**
 * Template for image (gallery) ads; ad video playback follows page visibility, so a shown page
 * resumes it and a hidden page pauses it.
 */
public class GalleryAdvHolder extends AdTemplateHolder {

    public GalleryAdvHolder(FrameLayout target) {
        // Passes the gallery layout and size config 16 to the parent constructor.
        super(target, R.layout.layout_gallery_adv_template, new int[]{16});
    }

    /**
     * Does nothing if no ad was shown yet or the ad has been collected; pauseAd uses the same
     * guard.
     */
    private void resumeAd() {
        if (listener != null) {
            AdSource adSource = listener.get();
            if (adSource != null) {
                adSource.resumeVideo();
            }
        }
    }

    private void pauseAd() {
        if (listener != null) {
            AdSource adSource = listener.get();
            if (adSource != null) {
                adSource.pauseVideo();
            }
        }
    }

    @Override
    public void show(AdSource adSource, boolean aboveInfo) {
        super.show(adSource, aboveInfo);
    }

    @Override
    public void onShow(String action) {
        // The action argument is not used; any page show resumes the ad's video.
        resumeAd();
    }

    @Override
    public void onHide() {
        // Hiding and pausing have the same effect here: both pause the ad's video.
        pauseAd();
    }

    @Override
    public void onResume() {
        resumeAd();
    }

    @Override
    public void onPause() {
        pauseAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }
}
