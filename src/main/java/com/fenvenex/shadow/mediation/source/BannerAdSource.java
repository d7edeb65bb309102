/*
 * Base for banner materials that float a banner view in a window over the current activity. The
 * text getters read the AdData given at construction. showBanner places a banner in a per-activity
 * container window, kept in a static map of weak references. dismissBanner takes that window down
 * again and drops its map entry.
 */
package com.fenvenex.shadow.mediation.source;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.ActivityKey;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.api.AdData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BannerAdSource extends BaseMaterial
        implements ActivityAdSource {
    // one floating banner container per activity
    private static final Map<ActivityKey<Activity>, WeakReference<FrameLayout>> bannerLayouts
            = new HashMap<>();

    /**
     * May be null; every text getter then returns null and getInteractionType returns -1.
     */
    private AdData adData;

    public BannerAdSource(AdData adData) {
        this.adData = adData;
    }

    @Override
    public String getAdTitle() {
        return adData != null ? adData.getTitle() : null;
    }

    @Override
    public String getAppName() {
        return adData != null ? adData.getAppName() : null;
    }

    @Override
    public String getSourceName() {
        return adData != null ? adData.getSourceName() : null;
    }

    @Override
    public String getAdDescription() {
        return adData != null ? adData.getDescription() : null;
    }

    @Override
    public String getIconUrl() {
        return adData != null ? adData.getIconUrl() : null;
    }

    @Override
    public String getDeepLink() {
        return adData != null ? adData.getDeepLink() : null;
    }

    @Override
    public String getLandingUrl() {
        return adData != null ? adData.getLandingUrl() : null;
    }

    @Override
    public String getPackageName() {
        return adData != null ? adData.getPackageName() : null;
    }

    @Override
    public String getVideoUrl() {
        return adData != null ? adData.getVideoUrl() : null;
    }

    @Override
    public String getDownloadUrl() {
        return adData != null ? adData.getDownloadUrl() : null;
    }

    @Override
    public int getInteractionType() {
        return adData != null ? adData.getInteractionType() : -1;
    }

    /**
     * Banners report no images, no app download and material type 0.
     */
    @Override
    public List<AdImage> getImages() {
        return null;
    }

    @Override
    public boolean isAppDownload() {
        return false;
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    protected void showBanner(Activity activity, View banner) {
        // Any exception, for example from adding the window, is swallowed, which leaves no banner
        // and gives the caller no signal.
        try {
            // A wrap-content window pinned to the bottom centre that never takes focus, so key
            // input keeps going to the activity. With bottom gravity, y raises the window 4dp
            // above the bottom edge.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.format = PixelFormat.TRANSLUCENT;
            params.y = SdkContext.getInstance().dp2px(activity, 4.0F);

            FrameLayout layout = null;
            ActivityKey key = new ActivityKey<>(activity);
            WeakReference<FrameLayout> reference = bannerLayouts.get(key);
            if (reference != null) {
                layout = reference.get();
            }

            // A new container is made when none was stored or its weak reference has been cleared.
            // It is added to the activity's window manager once and reused for later banners.
            if (layout == null) {
                layout = new FrameLayout(activity);
                int padding = SdkContext.getInstance().dp2px(activity, 6.0F);
                layout.setPadding(padding, padding, padding, padding);
                layout.setBackgroundResource(R.drawable.adv_banner_bg);
                activity.getWindowManager().addView(layout, params);
                bannerLayouts.put(new ActivityKey<Activity>(activity),
                        new WeakReference<>(layout));
            }

            // A view can have only one parent, so the banner is detached from any earlier
            // container before it is added.
            ViewGroup parent = (ViewGroup) banner.getParent();
            if (parent != null) {
                parent.removeView(banner);
            }

            // Clearing first keeps exactly one banner in the container.
            layout.removeAllViews();
            layout.addView(banner);
        } catch (Exception e) {
        }
    }

    protected void dismissBanner(Activity activity) {
        try {
            ActivityKey key = new ActivityKey<>(activity);
            WeakReference<FrameLayout> reference = bannerLayouts.get(key);
            // The map entry is dropped only while its container is still alive; if the weak
            // reference was already cleared, the entry stays.
            if (reference != null) {
                FrameLayout layout = reference.get();
                if (layout != null) {
                    layout.removeAllViews();
                    activity.getWindowManager()
                            .removeView(layout);
                    bannerLayouts.remove(key);
                }
            }
        } catch (Exception e) {
        }
    }
}
