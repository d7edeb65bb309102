/*
 * Wraps one AdItem and shows it as a tail dialog from TailDialogBase.create, turning the dialog's
 * show, click and close into reports and ShowListener calls.
 */
package com.fenvenex.xm;

import android.app.Activity;

import com.fenvenex.dsp.ad.AdHelper;
import com.fenvenex.dsp.ad.AdItem;
import com.fenvenex.xm.dialog.DialogListener;
import com.fenvenex.xm.report.EventReporter;
import com.fenvenex.xm.view.style.taildialog.TailDialogBase;

/**
 * A full-screen XM ad: shown as the tail dialog of its style over the activity.
 */
public class XmFullscreenAd {

    public interface ShowListener {
        void onAdClick();

        void onAdShow();

        void onAdClose();

        void onVideoComplete();
    }

    private final AdItem adItem;

    public XmFullscreenAd(AdItem adItem) {
        this.adItem = adItem;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public void show(final Activity activity, final ShowListener listener) {
        // A fresh reporter is made for each show, with no callback of its own; the listener gets
        // the events instead.
        final EventReporter reporter = new EventReporter(adItem, null);
        TailDialogBase dialog = TailDialogBase.create(activity, adItem, new DialogListener() {
            @Override
            public void onShow() {
                // Reported before the listener hears of it; a null listener is allowed throughout.
                reporter.onShow();
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onClick() {
                // The order is the report, then AdHelper's click handling, then the listener.
                reporter.onClick();
                AdHelper.onAdClick(activity, adItem);
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onClose() {
                // A close is only passed on to the listener, with no report.
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
        dialog.show();
    }
}
