// Stand-in for the Kuaishou (KS) ad SDK's KsNativeAd: one loaded native ad. The stand-in request
// manager never delivers one.
package com.kwad.sdk.export.i;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.nativead.KsAppDownloadListener;
import com.kwad.sdk.nativead.KsImage;

import java.util.List;

public interface KsNativeAd {
    int getMaterialType();

    int getInteractionType();

    List<KsImage> getImageList();

    String getVideoUrl();

    String getAppIconUrl();

    String getAppName();

    String getAdDescription();

    String getAdSource();

    View getVideoView(Context context, VideoPlayConfig config);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener);

    void setDownloadListener(KsAppDownloadListener listener);

    /** How the video view plays; null for the SDK's defaults. */
    interface VideoPlayConfig {
    }

    interface AdInteractionListener {
        /** clicked */
        void a(View view, KsNativeAd ad);

        /** shown */
        void a(KsNativeAd ad);
    }
}
