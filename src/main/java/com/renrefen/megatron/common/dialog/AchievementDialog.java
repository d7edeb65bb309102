/*
 * Shows a full-screen, non-cancelable reward popup with a rotating light and a frame-by-frame
 * burst, filled from an Achievement through bind(). Construction inflates the layout, sizes the
 * window, starts both animations and wires the two buttons, in that order. The reward button tells
 * the RewardListener to grant the reward. The other button starts a rewarded-video load and
 * reports its outcome through the same listener's onVideoResult. Both buttons stop the animations
 * and dismiss the dialog at once.
 */
package com.renrefen.megatron.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.gx.easttv.core.common.utils.ActivityUtils;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.Achievement;
import com.renrefen.megatron.task.logic.StatisticsHelper;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.util.CommonUtils;
import com.fenvenex.shadow.branch.RewardVideoLoader;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.StateFlag;

import org.jetbrains.annotations.NotNull;

/**
 * 功能：领取奖励弹窗
 */
public class AchievementDialog extends Dialog {
    /**
     * Set by initViews; startAnimations and setDescText read it, so it must be assigned before
     * they run.
     */
    private Context context;

    private TextView rewardText;
    private TextView giveUpText;
    private TextView descText;

    private ImageView lightView;
    private ImageView boomView;
    private ImageView medalView;

    /**
     * Kept so releaseAndDismiss can stop the frame animation that was started during construction.
     */
    private AnimationDrawable boomAnimation;

    private AchievementDialog.RewardListener listener;

    public AchievementDialog(@NonNull Context context) {
        super(context, R.style.AchievementDialog);
        // Order matters: initViews sets the context and view fields that the next calls use, and
        // bindClicks would fail on null views if it ran first.
        initViews(context);
        initWindow();
        startAnimations();
        bindClicks();
    }

    private void startAnimations() {
        if (CommonUtils.isNull(boomView) || CommonUtils.isNull(lightView)) {
            return;
        }
        boomView.setBackgroundResource(R.drawable.bg_boom_out);
        // The cast requires bg_boom_out to be an animation-list drawable; any other drawable type
        // throws ClassCastException here.
        boomAnimation = (AnimationDrawable) boomView.getBackground();
        if (!CommonUtils.isNull(boomAnimation)) {
            boomAnimation.start();
        }
        Animation litAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_img);
        if (!CommonUtils.isNull(litAnimation)) {
            lightView.startAnimation(litAnimation);
        }
    }

    private void initViews(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_achievement, null);
        setContentView(view);
        rewardText = view.findViewById(R.id.tv_reward);
        giveUpText = view.findViewById(R.id.tv_give_up);
        descText = view.findViewById(R.id.tv_desc);
        boomView = view.findViewById(R.id.iv_boom);
        medalView = view.findViewById(R.id.iv_medal);
        lightView = view.findViewById(R.id.iv_achieve_light);
    }


    private void setRewardText(String rewardText) {
        if (CommonUtils.isNull(this.rewardText) || CommonUtils.isNullOrEmptyString(rewardText)) {
            return;
        }
        SpannableString spannableString = new SpannableString("领取" + rewardText + "金币");
        // The span starts at index 2, just past the two-character prefix, so the amount and the
        // suffix are red: reward "100" gives "领取100金币" with "100金币" colored.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#D90000")), 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.rewardText.setText(spannableString);
    }

    private void setDescText(String desc) {
        if (CommonUtils.isNull(descText) || CommonUtils.isNullOrEmptyString(desc)) {
            return;
        }
        // The string resource is a format pattern whose placeholder receives desc; a null or empty
        // desc leaves the layout's own text.
        descText.setText(String.format(context.getString(R.string.achievement_desc), desc));
    }

    public void bind(@NotNull Achievement achievement) {
        setRewardText(achievement.getReward());
        setDescText(achievement.getDesc());
        // ic_achieve_medal is passed as the default image resource for the medal URL.
        ImageLoader.load(context, medalView, achievement.getImgUrl(), R.drawable.ic_achieve_medal);
    }

    private void notifyListener(boolean loaded) {
        if (CommonUtils.isNull(listener)) {
            return;
        }
        listener.onVideoResult(loaded);
    }

    private void notifyReward() {
        if (CommonUtils.isNull(listener)) {
            return;
        }
        listener.onReward();
    }

    public void setListener(RewardListener rewardListener) {
        this.listener = rewardListener;
    }

    private void bindClicks() {
        giveUpText.setOnClickListener(this::onGiveUpClick);
        rewardText.setOnClickListener(this::onRewardClick);
    }

    /**
     * The claim is reported before dismissing, so the listener runs while the dialog is still
     * showing.
     */
    final void onRewardClick(View view) {
        notifyReward();
        //自动关闭
        releaseAndDismiss();
    }

    /**
     * The video load is only started here; its outcome reaches the listener through the loader's
     * callbacks, not through this method.
     */
    final void onGiveUpClick(View view) {
        //广告视频
        loadRewardVideo();
        //自动关闭
        releaseAndDismiss();
    }

    private void loadRewardVideo() {
        // ActivityUtils resolves an Activity from the dialog's context for the loader; the same
        // string is reported as the page type when a result arrives.
        RewardVideoLoader.loadRewardVideo(ActivityUtils.getActivity(context), "rewardvideocjdt", new RewardVideoListener() {
            @Override
            public void onResult(StateFlag adState) {
                StatisticsHelper.reportPageType("rewardvideocjdt");
                notifyListener(adState.isEnabled());
            }

            @Override
            public void onError(RewardVideoError rewardVideoError) {
                // An error always reports false to the listener; a toast appears only when the
                // error carries a non-empty message.
                notifyListener(false);
                if (!CommonUtils.isNull(rewardVideoError) && !CommonUtils.isNullOrEmptyString(rewardVideoError.getMessage())) {
                    ToastUtils.show(rewardVideoError.getMessage());
                }
            }
        });
    }

    private void initWindow() {
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            getWindow().setAttributes(lp);
        }

        // The back key and outside touches cannot close this dialog, so only the two buttons
        // dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void releaseAndDismiss() {
        // Both animations are stopped before dismiss so neither is left running on the dialog's
        // views.
        if (!CommonUtils.isNull(lightView)) {
            lightView.clearAnimation();
        }
        if (!CommonUtils.isNull(boomAnimation)) {
            boomAnimation.stop();
        }
        dismiss();
    }

    /**
     * onReward fires from the reward button; onVideoResult receives the video state's isEnabled
     * value, or false on error.
     */
    public interface RewardListener {
        void onReward();

        void onVideoResult(boolean loaded);
    }
}
