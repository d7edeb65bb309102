// Stand-in for the GDT (Tencent ads) SDK's NativeUnifiedADData: one loaded native ad. The
// stand-in loader never delivers one.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public interface NativeUnifiedADData {
    int getAdPatternType();

    List<String> getImgList();

    String getImgUrl();

    String getIconUrl();

    String getTitle();

    String getDesc();

    boolean isAppAd();

    int getAppStatus();

    int getProgress();

    void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews);

    void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener);

    void setNativeAdEventListener(NativeADEventListener listener);

    void preloadVideo(VideoPreloadListener listener);

    void stopVideo();

    void pauseVideo();

    void resumeVideo();

    void resume();
}
