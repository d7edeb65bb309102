/*
 * Callbacks a tail dialog fires on each show, ad click and close-view click.
 */
package com.fenvenex.xm.dialog;

/**
 * Events of an ad dialog: shown, the ad clicked, closed by the user.
 */
public interface DialogListener {
    void onShow();

    void onClick();

    void onClose();
}
