/*
 * Drives the info bar of an ad view: a source label, plus an action button set either from an
 * AdvState or through a show method for each download stage. setAdState only forwards to setState.
 */
package com.fenvenex.shadow.mediation.display.view;

import com.fenvenex.shadow.mediation.api.AdvState;

/**
 * The info bar of an ad view: its source label and the action button's state.
 */
public interface AdvInfoHost {

    void setSource(String source);

    void setState(AdvState state);

    void showDownload();

    void showProgress(int current);

    void showDownloadPaused(int current);

    void showDownloadAgain(int current);

    void showInstall();

    void showOpen();

    default void setAdState(AdvState state) {
        setState(state);
    }
}
