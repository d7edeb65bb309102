// Stand-in for the Kuaishou (KS) ad SDK's KsRewardVideoAd: one loaded reward video. The stand-in
// request manager never delivers one.
package com.kwad.sdk.export.i;

import android.app.Activity;

public interface KsRewardVideoAd {
    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity, VideoPlayConfig config);

    /** How the video plays; null for the SDK's defaults. */
    interface VideoPlayConfig {
    }

    interface RewardAdInteractionListener {
        /** clicked */
        void a();

        /** closed */
        void b();

        /** reward verified */
        void c();

        /** shown */
        void d();

        /** play error (code, extra) */
        void a(int code, int extra);

        /** play end */
        void e();
    }
}
