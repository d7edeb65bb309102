package com.fenvenex.shadow.mediation;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenvenex.shadow.mediation.api.ShowCallback;
import com.fenvenex.shadow.mediation.api.SplashAdListener;
import com.fenvenex.shadow.mediation.source.AdRequestParams;

/**
 * Display ad. <br>
 * 广告显示接口。
 */
public interface AdDisplayer {
    /**
     * Show the ad.<br>
     * 显示广告
     *
     * @param activity The activity which to show this ad.<br>activity。
     * @param parent   The Container to add the ad view within.<br>广告视图的容器。
     * @param params   The parameters to load ad.<br>请求广告的参数。
     * @param callback The listener to receiver ad events of displaying.<br>广告事件的监听器。
     */
    void show(Activity activity, ViewGroup parent, AdRequestParams params, ShowCallback callback);

    /**
     * show for a launch screen's SplashAdListener.
     */
    default void loadSplash(Activity activity, ViewGroup parent, AdRequestParams params, final SplashAdListener listener) {
        show(activity, parent, params, new ShowCallback() {
            @Override
            public void onAdShow() {
                listener.onAdShow();
            }

            @Override
            public void onAdClicked() {
                listener.onAdClick();
            }

            @Override
            public void onAdSkipped() {
                listener.onAdSkip();
            }

            @Override
            public void onAdDismissed() {
                listener.onAdDismiss();
            }

            @Override
            public void onNoAd() {
                listener.onAdFailed();
            }

            @Override
            public void onTimeout() {
                listener.onAdTimeout();
            }
        });
    }
}
