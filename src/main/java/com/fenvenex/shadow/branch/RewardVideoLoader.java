/*
 * Loads a rewarded video through MediationManager and shows it as soon as it loads, while a
 * ShadeDialog covers the screen. Two static fields throttle requests for every caller. loading
 * blocks a new request while one is in flight, and lastShownTime blocks any request within 2000 ms
 * after the last load ended, whether it loaded or failed.
 */
package com.fenvenex.shadow.branch;

import android.app.Activity;

import com.renrefen.megatron.common.dialog.ShadeDialog;
import com.fenvenex.shadow.mediation.MediationManager;
import com.fenvenex.shadow.mediation.api.FilterCallback;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.AdRequestParams;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.NativeAdLoader;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.StateFlag;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 激励视频 加载工具类
 */
public class RewardVideoLoader {

    /**
     * Static, so the throttle covers every activity in the process.
     */
    private static AtomicBoolean loading = new AtomicBoolean(false);
    private static long lastShownTime;

    public static void showRewardVideo(Activity activity) {
        if(activity == null) {
            return;
        }
        loadRewardVideo(activity, "", new RewardVideoListener() {
            @Override
            public void onComplete(StateFlag flag) {
                if(flag.isEnabled()) {

                } else {

                }
            }

            @Override
            public void onError(RewardVideoError error) {

            }
        });
    }

    public static void loadRewardVideo(final Activity activity, final String tag, final RewardVideoListener listener) {
        // Math.abs makes a clock set backward still count as a gap. Example: the last load ended
        // at 10000 and now is 11500, so 1500 < 2000 and the method returns without telling the
        // listener.
        if (loading.get() ||  Math.abs(System.currentTimeMillis() - lastShownTime) < 2000) {
            return;
        }

        AdRequestParams params = new AdRequestParams();
        params.setFullScreenFlag(2);
        params.setTag(tag);

        final ShadeDialog shadeDialog = new ShadeDialog(activity,"");
        shadeDialog.show();
        // From here until a callback runs, all other calls return early.
        loading.set(true);
        MediationManager.getInstance().loadRewardVideoAd(tag, false, params, new FilterCallback<NativeAdLoader>() {
            @Override
            public boolean onLoaded(NativeAdLoader adSource) {
                shadeDialog.dismiss();
                // The dialog and throttle are reset before the alive check, so a finished activity
                // still frees the next request.
                loading.set(false);
                lastShownTime = System.currentTimeMillis();

                if (!ActivityValidator.isActivityAlive(activity)) {
                    // A dead activity rejects the ad; the listener gets neither a show nor an
                    // error from this code.
                    return false;
                }
                adSource.show(activity, listener);
                return true;
            }

            @Override
            public void onFailed(LoadMaterialError e) {
                shadeDialog.dismiss();
                loading.set(false);
                lastShownTime = System.currentTimeMillis();

                if (listener != null) {
                    // A failed load reaches the listener as RewardVideoError code -1 with the load
                    // error's message.
                    listener.onError(new RewardVideoError(-1, e.getMessage()));
                }
            }
        });
    }
}
