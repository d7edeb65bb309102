/*
 * Four callbacks for a landing page opening or closing, each with a plain and a muted variant.
 */
package com.fenvenex.shadow.interfaces;

/**
 * Told when an ad's landing page opens or closes over its playing video, muted or not, so the
 * player can pause and resume.
 */
public interface AdPlayerController {
    void onLandingOpen();

    void onLandingOpenMuted();

    void onLandingClose();

    void onLandingCloseMuted();
}
