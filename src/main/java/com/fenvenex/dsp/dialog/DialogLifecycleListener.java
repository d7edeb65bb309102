/*
 * Two callbacks a dialog's owner implements, one for show and one for dismiss.
 */
package com.fenvenex.dsp.dialog;

public interface DialogLifecycleListener {
    void onShow();

    void onDismiss();
}
