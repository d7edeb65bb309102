/*
 * Shared base for display ad sources: AdData-backed text getters, support checks on image count
 * and material type, an extras map, and the bindAdView pipeline that fills an AdvView and
 * registers its views. bindAdView resets the view, lets the subclass bind through bindViews, and
 * fills the title, description and icon. It then renders media via bindMedia, sets the action
 * button and info bar, and passes the collected views to registerViews, which forwards to the
 * bindView overload that subclasses override. ListenerAdapter forwards show and click events to a
 * StateListener.
 */
package com.fenvenex.shadow.mediation.source;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenex.shadow.base.ActivityKey;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.api.AdData;
import com.fenvenex.shadow.mediation.api.AdvState;
import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.api.MaterialEventListener;
import com.fenvenex.shadow.mediation.api.PlaybackControl;
import com.fenvenex.shadow.mediation.api.StateListener;
import com.fenvenex.shadow.mediation.display.MediaParams;
import com.fenvenex.shadow.mediation.display.view.AdvInfoHost;
import com.fenvenex.shadow.mediation.display.view.AdvView;
import com.fenvenex.shadow.mediation.display.api.MediaHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class BaseAdSource extends BaseMaterial implements AdSource {
    /**
     * May be null; the text getters then return null and getInteractionType returns -1.
     */
    private AdData adData;
    private final Map<String, String> extras = new HashMap<>();

    public BaseAdSource(AdData adData) {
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

    @Override
    public boolean isSupported(int type) {
        // Types 1 and 2 need at least one image and type 4 needs three or more; types 8 and 32
        // need material type 5 and 15; any other type is unsupported. Example: with two images,
        // type 2 gives true and type 4 gives false.
        List<? extends AdImage> imgs = getImages();
        if (type == 1) {
            return imgs.size() > 0;
        } else if (type == 2) {
            return imgs.size() > 0;
        } else if (type == 4) {
            return imgs.size() >= 3;
        } else if (type == 8) {
            return getMaterialType() == 5;
        } else if (type == 32) {
            return getMaterialType() == 15;
        }

        return false;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public String getLabel() {
        return getLabelUrl();
    }

    // the platform's ad label image; none by default
    public String getLabelUrl() {
        return null;
    }

    // the sources list their images through getImageList
    @Override
    public List<? extends AdImage> getImages() {
        return getImageList();
    }

    /**
     * No-op by default. registerViews funnels here, so this is the overload a subclass overrides
     * to act on the registered views.
     */
    public void bindView(Context context, ViewGroup target, List<View> clicks,
                         List<View> interactionViews, StateListener l) {
    }

    @Override
    public void registerViews(Context context, ViewGroup target, List<View> clicks,
                              List<View> interactionViews, StateListener l) {
        bindView(context, target, clicks, interactionViews, l);
    }

    // marks the material shown once its views are registered, as pause does
    public void onBindView() {
        pause();
    }

    public HashSet<ActivityKey<PlaybackControl>> getStatusListeners() {
        return getExposureListeners();
    }

    public void setAdvState(AdvState state) {
        setFlowListener(state);
    }

    @Override
    public View getAdView(Context context) {
        return null;
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isAppDownload() {
        return false;
    }

    @Override
    public String getSourceLabel() {
        return "";
    }

    @Override
    public void putExtra(String key, String value) {
        // A null or empty key or value is ignored, so an existing entry is never replaced by an
        // empty one.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        extras.put(key, value);
    }

    @Override
    public Map<String, String> getExtras() {
        // Returns the live map, not a copy.
        return extras;
    }

    public abstract void bindViews(AdvView adv);

    public abstract void bindIcon(ImageView icon);

    // renders the first media type in the params that this source supports
    public void bindMedia(MediaHost mediaHost, MediaParams params) {
        // Types are tried in the order params.sizes lists them, and only the first supported one
        // is rendered; if none is supported, the media view is left untouched. Example: sizes {4,
        // 1} with two images skips 4 and renders 1.
        int[] types = params.sizes;
        for (int type : types) {
            if (isSupported(type)) {
                mediaHost.render(type, params, this);
                break;
            }
        }
    }

    @Override
    public void bindAdView(AdvView adv, MediaParams params,
                  final StateListener l) {
        // Runs before bindViews so that subclass bindings see a reset view state before the texts
        // are filled in.
        adv.resetViews();

        bindViews(adv);

        TextView title = adv.getTitleView();
        if (title != null) {
            title.setText(getAdTitle());
        }

        TextView desc = adv.getDescView();
        if (desc != null) {
            desc.setText(getAdDescription());
        }

        ImageView icon = adv.getIconView();
        if (icon != null) {
            String iconUrl = getIconUrl();
            // The icon is loaded only when a URL is present; otherwise the view keeps whatever
            // state resetViews left.
            if (!TextUtils.isEmpty(iconUrl)) {
                SdkContext.getInstance().getImageLoader()
                        .load(icon.getContext(), icon, iconUrl);
            }
        }

        MediaHost media = adv.getMediaView();
        if (media != null) {
            bindMedia(media, params);
        }

        // Both lists receive the same views in the same order: title bar, title, description,
        // media root, action button, info bar, each only when it exists. The media label view is
        // bound with bindIcon but added to neither list.
        List<View> clickViews = new ArrayList<>();
        List<View> creativeViews = new ArrayList<>();
        View titleBar = adv.getTitleBar();
        if (titleBar != null) {
            clickViews.add(titleBar);
            creativeViews.add(titleBar);
        }
        if (title != null) {
            clickViews.add(title);
            creativeViews.add(title);
        }
        if (desc != null) {
            clickViews.add(desc);
            creativeViews.add(desc);
        }

        if (media != null) {
            View root = media.getRoot();
            if (root != null) {
                clickViews.add(root);
                creativeViews.add(root);
            }

            ImageView mediaIcon = media.getLabelView();
            if (mediaIcon != null) {
                bindIcon(mediaIcon);
            }
        }

        TextView actionView = adv.getActionButton();
        if (actionView != null) {
            String action;
            // The button text is one of two fixed labels, chosen by isAppDownload.
            if (isAppDownload()) {
                action = "立即下载";
            } else {
                action = "查看详情";
            }
            actionView.setText(action);
            creativeViews.add(actionView);
            clickViews.add(actionView);
        }

        AdvInfoHost advInfo = adv.getInfoBar();
        if (advInfo != null) {
            advInfo.setSource(getSourceLabel());
            // Download ads keep any flow state already set, create AdvState(1, 0) only when none
            // exists, then bind the info bar. Other ads always get a fresh AdvState(-1, 0), which
            // replaces any earlier state.
            if (isAppDownload()) {
                flowListener = flowListener == null ? new AdvState(1, 0) : flowListener;
                bindInfoBar(advInfo);
            } else {
                flowListener = new AdvState(-1, 0);
            }

            advInfo.setAdState(flowListener);
            View infoView = (View) advInfo;
            clickViews.add(infoView);
            creativeViews.add(infoView);
        }

        ViewGroup ads = adv.getAdvContent();
        ViewGroup wrapper = adv.getWrapper();
        // Views register against the wrapper when there is one, else against the content group.
        // The context always comes from the content group, so getAdvContent must not return null.
        ViewGroup target = wrapper == null ? ads : wrapper;

        registerViews(ads.getContext(), target, clickViews, creativeViews, l);
    }

    /**
     * Adapts material events to a StateListener: only onShow and onClick are forwarded, each
     * skipped when no callback was given, while load, close and complete events are dropped.
     */
    public static class ListenerAdapter implements MaterialEventListener {
        private Material listener;
        private StateListener callback;

        public ListenerAdapter(Material listener,
                               StateListener callback) {
            this.listener = listener;
            this.callback = callback;
        }

        @Override
        public void onShow() {
            if (callback != null) {
                callback.onShow();
            }
        }

        @Override
        public void onClick() {
            if (callback != null) {
                callback.onClick();
            }
        }

        @Override
        public void onLoad() {

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onComplete() {

        }
    }
}
