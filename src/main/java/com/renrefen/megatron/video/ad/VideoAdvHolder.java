/*
 * Renders a full-screen video ad laid out like a regular video page. show first lets the parent
 * render the ad. It then registers the content, a full-screen click area, the info column, the
 * like and comment buttons and the dynamic card as click and touch targets, and fills the info
 * column and card from the ad. Page show starts a delayed highlight of the action button and the
 * float timer countdown. The playing flag is shared by onShow, onHide and the delayed highlight,
 * so a page hidden within 2 seconds skips it.
 */
package com.renrefen.megatron.video.ad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.renrefen.megatron.floattimer.FloatTimerManager;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.util.DrawableUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.gx.easttv.core.common.utils.DensityUtils;
import com.fenvenex.shadow.mediation.source.AdSource;

import java.util.ArrayList;
import java.util.List;

public class VideoAdvHolder extends AdTemplateHolder implements View.OnClickListener {

    private boolean playing;
    private boolean finished = false;

    private ImageView avatarView;
    private ImageView zanIcon;
    private TextView nicknameView;
    private TextView titleView;
    private TextView zanCountView;
    private ViewGroup infoLayout;
    private View operationLayout;
    private TextView operationText;
    private View zanLayout;
    private View commentLayout;
    private TextView commentCountView;
    private View fullScreenClickArea;
    private DynamicCardHolder dynamicCard;

    public VideoAdvHolder(FrameLayout target) {
        // Passes the video layout and size config 32 to the parent; all view lookups below assume
        // that layout's ids.
        super(target, R.layout.layout_gallery_adv_template_video, new int[]{32});
        avatarView = rootView.findViewById(R.id.iv_portrait);
        zanIcon = rootView.findViewById(R.id.iv_video_zan);
        nicknameView = rootView.findViewById(R.id.tv_nickname);
        titleView = rootView.findViewById(R.id.tv_video_title);
        zanCountView = rootView.findViewById(R.id.tv_video_zan_num);
        infoLayout = rootView.findViewById(R.id.layout_video_info);
        operationLayout = rootView.findViewById(R.id.operation_layout);
        operationText = rootView.findViewById(R.id.operation);
        zanLayout = rootView.findViewById(R.id.zan_layout);
        commentLayout = rootView.findViewById(R.id.ll_comment);
        commentCountView = rootView.findViewById(R.id.tv_comment_num);
        fullScreenClickArea = rootView.findViewById(R.id.full_screen_click_area);

        View dynamicViewRoot = rootView.findViewById(R.id.dynamic_cover);
        dynamicCard = new DynamicCardHolder(dynamicViewRoot);
        // Clicks on the card's close button go to onClick.
        dynamicCard.closeView.setOnClickListener(this);
    }

    /**
     * Fills the info column from the ad. The like and comment counts are generated, not read from
     * the ad. The title row is hidden when the ad has no title. The action text depends on whether
     * the ad is a download.
     */
    private void bindAdInfo(AdSource adSource) {
        infoLayout.setVisibility(View.VISIBLE);
        nicknameView.setText(adSource.getDesc());
        zanCountView.setText(randomZanCount());
        commentCountView.setText(randomCommentCount());
        if (TextUtils.isEmpty(adSource.getAdTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(adSource.getAdTitle());
            titleView.setVisibility(View.VISIBLE);
        }
        operationText.setText(adSource.isDownloadType() ? R.string.ad_download_im : R.string.ad_view_text);
        avatarView.setVisibility(View.VISIBLE);
        ImageLoader.loadWithPlaceholder(avatarView.getContext(), avatarView, adSource.getIconUrl(), R.drawable.image_user_default);
        zanIcon.setImageResource(R.drawable.small_video_white_zan);
    }

    public static String randomZanCount() {
        int base = 8000;
        int delta = 2000;
        // Yields 8000 to 9999; e.g. a random value of 0.5 gives 1000 + 8000 = 9000.
        int count = (int) (Math.random() * delta) + base;
        return count + "";
    }

    public static String randomCommentCount() {
        int base = 5000;
        int delta = 3000;
        // Yields 5000 to 7999; e.g. a random value of 0.5 gives 1500 + 5000 = 6500.
        int count = (int) (Math.random() * delta) + base;
        return count + "";
    }

    private void resetLayout() {
    }

    /**
     * Restores the first button background and moves the info column back on screen, so each page
     * show starts the highlight from the same state.
     */
    private void resetInfoBar() {
        operationLayout.setBackgroundResource(R.drawable.bg_btn_op_state1);
        infoLayout.setTranslationX(0);
        infoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void show(AdSource adSource, boolean aboveInfo) {
        super.show(adSource, aboveInfo);

        List<View> clickViews = new ArrayList<>();
        List<View> touchViews = new ArrayList<>();
        ViewGroup adContent = adDisplay.getAdvContent();
        // The content and the full-screen area are both click and touch targets, so a tap almost
        // anywhere on the page counts as an ad interaction.
        clickViews.add(adContent);
        touchViews.add(adContent);
        clickViews.add(fullScreenClickArea);
        touchViews.add(fullScreenClickArea);
        clickViews.add(infoLayout);
        clickViews.add(zanLayout);
        clickViews.add(commentLayout);
        touchViews.add(infoLayout);
        touchViews.add(zanLayout);
        touchViews.add(commentLayout);

        clickViews.add(dynamicCard.root);
        touchViews.add(dynamicCard.root);


        // The wrapper is used as the video container when the display provides one; otherwise the
        // content view is used.
        ViewGroup videoLayout = adDisplay.getWrapper();
        if (videoLayout == null) {
            videoLayout = adContent;
        }

        // Registration happens before the info column is bound, using the view lists built above.
        adSource.registerViewForInteraction(adContent.getContext(), videoLayout, clickViews, touchViews, null);

        resetLayout();
        bindAdInfo(adSource);

        dynamicCard.bindDynamic(adSource);
    }

    @Override
    public void onShow(String action) {
        // Set before the delayed highlight is scheduled so its playing check passes unless onHide
        // runs within the delay.
        playing = true;

        startOperationAnimation();
        FloatTimerManager.getInstance().startCountdown();

        // The animation and countdown start even when no ad is held; only the ad notification
        // needs one.
        if (listener == null) {
            return;
        }
        AdSource adSource = listener.get();
        if (adSource == null) {
            return;
        }
        adSource.onPlayStateChanged();
    }

    /**
     * Cancels any animator stored in the info column's tag and makes the column visible again,
     * then tells the ad its page is hidden. With no ad held it returns before stopCountdown.
     */
    @Override
    public void onHide() {
        playing = false;

        Object tag = infoLayout.getTag();
        if (tag != null && tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
            infoLayout.setTag(null);
        }
        infoLayout.setVisibility(View.VISIBLE);

        if (listener == null) {
            return;
        }
        AdSource adSource = listener.get();
        if (adSource != null) {
            adSource.onPageHidden();
        }
        FloatTimerManager.getInstance().stopCountdown();
    }

    @Override
    public void onResume() {
        if (listener == null) {
            return;
        }
        AdSource adSource = listener.get();
        if (adSource == null) {
            return;
        }
        adSource.resumeVideo();
    }

    /**
     * Pauses and then reports the play state change; onResume only resumes the video.
     */
    @Override
    public void onPause() {
        if (listener == null) {
            return;
        }
        AdSource adSource = listener.get();
        if (adSource == null) {
            return;
        }
        adSource.pauseVideo();
        adSource.onPlayStateChanged();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    /**
     * Resets the button at once. After 2000 ms, if the page is still playing, it switches to the
     * second background and fades it in from 0.2 to 1.0 alpha over 500 ms.
     */
    protected void startOperationAnimation() {
        resetInfoBar();
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!playing) {
                    return;
                }

                operationLayout.setBackgroundResource(R.drawable.bg_btn_op_state2);
                ObjectAnimator.ofFloat(operationLayout, "alpha", 0.2F, 1.0F).setDuration(500).start();

            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        // Passes every click to the tracking hook; no per-id action follows.
        TrackMethodHook.onClick(v);
        int id = v.getId();
    }

    /**
     * Views of the secondary card that describes the ad; show registers its root as a click and
     * touch target.
     */
    private static class DynamicCardHolder {
        private View root;
        private ImageView avatarView;
        private TextView titleView;
        private TextView sourceView;
        private TextView descView;
        private ImageView closeView;
        private LinearLayout operationLayout;
        private TextView operationText;

        public DynamicCardHolder(View viewRoot) {
            root = viewRoot;
            avatarView = viewRoot.findViewById(R.id.dynamic_avatar);
            titleView = viewRoot.findViewById(R.id.dynamic_title);
            sourceView = viewRoot.findViewById(R.id.dynamic_source);
            descView = viewRoot.findViewById(R.id.dynamic_desc);
            closeView = viewRoot.findViewById(R.id.dynamic_close);
            operationLayout = viewRoot.findViewById(R.id.dynamic_operation_layout);
            operationText = viewRoot.findViewById(R.id.dynamic_operation);
        }

        private void slideToDynamic(View videoRootView) {
            Context context = root.getContext();
            ObjectAnimator animator = ObjectAnimator.ofFloat(root, "translationX", 0, -DensityUtils.dp2px(context, 265)).setDuration(150);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    root.setVisibility(View.GONE);

                    videoRootView.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(videoRootView, "translationX", -DensityUtils.dp2px(context, 280), 0).setDuration(100);
                    videoRootView.setTag(animator);
                    animator.start();
                }
            });
            root.setTag(animator);
            animator.start();
        }

        /**
         * Loads the icon when present, otherwise shows the default background. Title, description,
         * source and action text come from the same ad as the info column.
         */
        private void bindDynamic(AdSource adSource) {
            String icon = adSource.getIconUrl();
            if (CommonUtils.isNotEmptyCharSequence(icon)) {
                ImageLoader.load(root.getContext(), avatarView, icon);
            } else {
                avatarView.setBackgroundResource(R.drawable.adv_default_bg);
            }
            titleView.setText(adSource.getAdTitle());
            descView.setText(adSource.getDesc());
            sourceView.setText(adSource.getSource());
            operationText.setText(adSource.isDownloadType() ? R.string.ad_download_im : R.string.ad_view_text);
        }

        private void slideToVideo(View videoRootView) {
            Context context = root.getContext();
            ObjectAnimator animator = ObjectAnimator.ofFloat(videoRootView, "translationX", 0, -DensityUtils.dp2px(context, 280)).setDuration(100);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    videoRootView.setVisibility(View.GONE);

                    root.setVisibility(View.VISIBLE);

                    GradientDrawable shape = DrawableUtils.createRoundedDrawable(Color.parseColor("#ffffff"), 5);
                    root.setBackgroundDrawable(shape);
                    operationLayout.setBackgroundResource(R.drawable.bg_btn_op_state3);

                    ObjectAnimator animator = ObjectAnimator.ofFloat(root, "translationX", -DensityUtils.dp2px(context, 265), 0).setDuration(150);
                    root.setTag(animator);
                    animator.start();
                }
            });
            videoRootView.setTag(animator);
            animator.start();
        }

        public void cancelAnimation() {
            Object tag = root.getTag();
            if (tag != null && tag instanceof ObjectAnimator) {
                ((ObjectAnimator) tag).cancel();
                root.setTag(null);
            }
        }
    }

}
