/*
 * Wraps one NativeUnifiedADData as a BaseAdSource. It derives image materials and a material type
 * from the SDK pattern type and binds the ad into an SDK NativeAdContainer. bindViews replaces the
 * AdvView wrapper with a NativeAdContainer when it is not one already. bindView casts the
 * container it receives to that type. bindView then binds the clickable views and, for type-5
 * material, a cached MediaView. Finally it installs an event listener that forwards exposure and
 * clicks and maps app status changes onto AdvState values and playback calls.
 */
package com.fenvenex.shadow.branch.source.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.ActivityKey;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.api.AdvState;
import com.fenvenex.shadow.mediation.api.MaterialEventListener;
import com.fenvenex.shadow.mediation.api.PlaybackControl;
import com.fenvenex.shadow.mediation.api.StateListener;
import com.fenvenex.shadow.mediation.display.view.AdvView;
import com.fenvenex.shadow.mediation.source.BaseAdSource;
import com.fenvenex.shadow.mediation.source.ImageMaterial;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GdtNativeAd extends BaseAdSource {
    private NativeUnifiedADData nativeAd;
    /**
     * Cached so that createMediaView returns the same view on every call and bindView binds that
     * same view.
     */
    private MediaView mediaView;

    public GdtNativeAd(NativeUnifiedADData nativeAd) {
        super(GdtNativeWrapper.wrap(nativeAd));
        this.nativeAd = nativeAd;
    }


    /**
     * Builds the list by pattern type. Pattern 3 takes the first three URLs at 1200x800 when there
     * are at least three, otherwise only the first. Patterns 1 and 4 take the main image, falling
     * back to the icon, at 1280x720. Any other pattern gives an empty list. For example, four URLs
     * yield three materials and two URLs yield one.
     */
    @Override
    public List<ImageMaterial> getImages() {
        int adPatternType = nativeAd.getAdPatternType();
        List<ImageMaterial> rel = new ArrayList<>();
        if(adPatternType == 3) {
            List<String> list = nativeAd.getImgList();
            // Fewer than three images collapse to one, so getMaterialType never sees a count of
            // two here.
            if(list != null && list.size() >= 3) {
                for(int i=0;i<list.size() && i<3;i++) {
                    rel.add(new ImageMaterial(list.get(i), 1200, 800));
                }
            } else if(list != null && list.size() > 0){
                rel.add(new ImageMaterial(list.get(0), 1200, 800));
            }
        } else if(adPatternType == 4) {
            String img = nativeAd.getImgUrl();
            if(TextUtils.isEmpty(img)) {
                img = nativeAd.getIconUrl();
            }
            if(TextUtils.isEmpty(img)) {
                return rel;
            }
            rel.add(new ImageMaterial(img, 1280, 720));
        } else if(adPatternType == 1) {
            String img = nativeAd.getImgUrl();
            if(TextUtils.isEmpty(img)) {
                img = nativeAd.getIconUrl();
            }
            if(TextUtils.isEmpty(img)) {
                return rel;
            }
            rel.add(new ImageMaterial(img, 1280, 720));
        }
        return rel;
    }

    @Override
    public boolean isAppAd() {
        return nativeAd.isAppAd();
    }

    @Override
    public int getSourceType() {
        return 3;
    }



    /**
     * Only material type 5 gets a MediaView. Other types return null, which tells bindView to skip
     * video binding. Once created, the view is reused even when a different context is passed.
     */
    @Override
    public View createMediaView(Context context) {
        if(mediaView != null) {
            return mediaView;
        }
        if(getMaterialType() == 5) {
            mediaView = new MediaView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            mediaView.setLayoutParams(params);
            return mediaView;
        }
        return null;

    }

    @Override
    public void bindViews(AdvView advView) {
        if(!(advView.getWrapper() instanceof NativeAdContainer) ) {
            Context context = advView.getRoot().getContext();
            advView.setWrapper(new NativeAdContainer(context));
        }
    }

    @Override
    public void bindView(Context context, ViewGroup adContainer, List<View> forClick, List<View> forAttention, StateListener stateListener) {
        setListenerAdapter(new ListenerAdapter(this, stateListener));
        onBindView();
        // Throws ClassCastException unless adContainer is a NativeAdContainer.
        NativeAdContainer container = (NativeAdContainer) adContainer;
        // Only the forClick views are handed to the SDK; forAttention is not passed on.
        nativeAd.bindAdToView(context, container, null, forClick);
        View mediaView = createMediaView(context);
        if(mediaView != null){
            MediaView v = (MediaView) mediaView;
            // Video options: muted autoplay, detail page enabled, user control disabled, autoplay
            // policy 1.
            nativeAd.bindMediaView(v, new VideoOption
                    .Builder()
                    .setAutoPlayMuted(true)
                    .setEnableDetailPage(true)
                    .setAutoPlayPolicy(1)
                    .setEnableUserControl(false)
                    .build(), null);
        }
        // Runs after the SDK binding, so the last child it checks is whatever the container holds
        // once the ad has been bound.
        removeTrailingImage(container);
        nativeAd.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                MaterialEventListener materialEventListener = getEventListener();
                if(materialEventListener != null) {
                    materialEventListener.onExposed();
                }
            }

            @Override
            public void onADClicked() {
                MaterialEventListener materialEventListener = getEventListener();
                if(materialEventListener != null) {
                    materialEventListener.onClicked();
                }
            }

            @Override
            public void onADError(AdError adError) {

            }

            // Handles each PlaybackControl whose key still resolves. Status 0 sets state 1 at 0
            // and plays. Status 1 sets 4 at 100 and stops. Status 2 sets 1 at 0 with no playback
            // call. Status 4 sets 2 at the SDK progress and seeks there. Status 8 sets 3 at 100
            // and pauses. Any other status changes nothing. The state is set once per control, so
            // several controls write the same value repeatedly.
            @Override
            public void onADStatusChanged() {
                HashSet<ActivityKey<PlaybackControl>> set = getStatusListeners();
                if(set == null) {
                    return;
                }
                for(ActivityKey<PlaybackControl> activityKey: set) {
                    PlaybackControl playbackControl = activityKey.get();
                    if(playbackControl == null) {
                        continue;
                    }
                    int appStatus = nativeAd.getAppStatus();
                    if(appStatus == 0) {
                        AdvState advState = new AdvState(1, 0);
                        setAdvState(advState);
                        playbackControl.play();
                    } else if(appStatus == 1) {
                        AdvState advState = new AdvState(4, 100);
                        setAdvState(advState);
                        playbackControl.stop();
                    } else if(appStatus == 2) {
                        AdvState advState = new AdvState(1, 0);
                        setAdvState(advState);
                    } else if(appStatus == 4) {
                        int progress = nativeAd.getProgress();
                        AdvState advState = new AdvState(2, progress);
                        setAdvState(advState);
                        playbackControl.seekTo(progress);
                    } else if(appStatus == 8) {
                        AdvState advState = new AdvState(3, 100);
                        setAdvState(advState);
                        playbackControl.pause();
                    }
                }

                }
            });
    }

    // removes an ImageView left as the last child of the container
    private void removeTrailingImage(NativeAdContainer container) {
        // Only the last child is inspected; an ImageView anywhere else in the container stays.
        int count = container.getChildCount();
        if(count > 0) {
            View tailer = container.getChildAt(count -1);
            if(tailer instanceof ImageView) {
                container.removeView(tailer);
            }

        }
    }

    /**
     * Passes the SDK title first and the SDK description second; getDescription passes the same
     * pair in the same order.
     */
    @Override
    public String getTitle() {
        String desc = nativeAd.getTitle();
        String title = nativeAd.getDesc();
        return SdkContext.getInstance().formatTitle(desc, title);
    }

    @Override
    public String getDescription() {
        String desc = nativeAd.getTitle();
        String title = nativeAd.getDesc();
        return SdkContext.getInstance().formatDescription(desc, title);
    }

    /**
     * Pattern 2 gives 5. Pattern 3 gives 4 with three images, 2 with one and -1 with none.
     * Patterns 1 and 4 give 3 with an image and -1 without. Any other pattern gives 2. A result of
     * -1 makes GdtNativeLoader drop the ad. Because getImages is rebuilt on every call, each call
     * re-reads the SDK data.
     */
    @Override
    public int getMaterialType() {
        int type = nativeAd.getAdPatternType();
        if(type == 2) {
            return 5;
        } else if(type == 3){
            List<ImageMaterial> list = getImages();
            if(list == null || list.isEmpty()) {
                return -1;
            } else if(list.size() >= 3){
                return 4;
            }else {
                return 2;
            }

        }else if (type == 4 || type == 1) {
            List<ImageMaterial> list = getImages();
            if(list==null || list.size() <= 0) {
                return -1;
            }
            return 3;
        }
        return 2;
    }

    @Override
    public void stopVideo() {
        nativeAd.stopVideo();
    }

    @Override
    public void resumeAd() {
        nativeAd.resume();
    }

    @Override
    public void pauseVideo() {
        nativeAd.pauseVideo();
    }

    @Override
    public void resumeVideo() {
        nativeAd.resumeVideo();
    }

    /**
     * Shows the icon and sets the same drawable for every ad.
     */
    @Override
    public void bindIcon(ImageView icon) {
        if(icon != null) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.xm_label_gdt_plus);
        }
    }

    @Override
    public String getSourceName() {
        return "广点通";
    }

}
