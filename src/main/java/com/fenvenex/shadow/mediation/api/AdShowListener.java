package com.fenvenex.shadow.mediation.api;

import android.view.ViewGroup;

import com.fenvenex.shadow.mediation.source.BaseMaterial;

/**
 * Callbacks for one displayed ad; onAdError carries a numeric code together with a message.
 */
public interface AdShowListener {

    void onAdShow();

    void onAdSkip();

    void onAdReward();

    void onAdComplete();

    void onAdClick();

    void onAdClose();

    void onAdError(int code, String message);

    void onAdProgress(long timeMillis);

    /**
     * The return value tells whether this listener bound the material into adView.
     */
    boolean bindView(ViewGroup adView, BaseMaterial info);
}
