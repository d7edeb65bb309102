/*
 * Fills the chosen reward dialog and then shows it with or without an ad. The reward figures are
 * first copied into the display fields, and the info, style and close listener are set before any
 * showAd call. Without a loader or a page type the dialog shows at once with no ad. Otherwise one
 * ad is requested under the page type, and the dialog shows when the ad arrives or the request
 * fails.
 */
package com.fenvenex.shadow.dialog;

import android.app.Activity;
import android.content.Context;

import com.fenvenex.shadow.mediation.MediationManager;
import com.fenvenex.shadow.mediation.api.FilterCallback;
import com.fenvenex.shadow.mediation.loader.AdLoader;
import com.fenvenex.shadow.mediation.source.AdRequestParams;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;

/**
 * Shows the reward dialog of a RewardInfo: the full screen one for reward style 1, the plain one
 * otherwise. It asks for an ad of the reward's page type first and shows the dialog with that ad,
 * or without one when none comes.
 */
public class RewardAdDialogs {

    public static void show(Context context, RewardInfo info, RewardCloseListener listener) {
        final RewardView dialog = info.rewardStyle == 1
                ? new AdvFullScreenDialog(context) : new AdvRewardDialog(context);
        info.gold = info.rewardCoin;
        // The balance is truncated, not rounded, so a balance of 123.9 shows as 123.
        info.totalGold = (int) info.balance;
        info.totalYuan = info.balancePrice;
        dialog.setRewardInfo(info);
        dialog.setStyle(info.rewardStyle, info.rewardLayout);
        dialog.setCloseListener(listener);

        // For a context that is not an Activity, the finishing checks below never stop the dialog.
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        AdLoader loader = MediationManager.getInstance();
        if (loader == null || info.pgtype == null) {
            dialog.showAd(null);
            return;
        }
        AdRequestParams params = new AdRequestParams();
        params.setTag(info.pgtype);
        loader.loadAd(info.pgtype, true, params, new FilterCallback<AdSource>() {
            @Override
            public boolean accept(AdSource material) {
                // While the activity is finishing, the material is refused with false and the
                // dialog is never shown. Otherwise the material is taken with true.
                if (activity != null && activity.isFinishing()) {
                    return false;
                }
                dialog.showAd(material);
                return true;
            }

            @Override
            public void onError(LoadMaterialError error) {
                // A failure while the activity is finishing shows nothing. Otherwise the dialog
                // appears without an ad.
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                dialog.showAd(null);
            }
        });
    }
}
