/*
 * Reward-package guide dialog with two variants, ring-tone setup and first withdrawal. The outer
 * class is a thin handle: Builder is itself the Dialog, and build() wraps it so show and
 * setDismissListener just forward to it. The Builder constructor inflates a full-screen,
 * non-cancellable layout, starts the main button's scale animation and draws the default ring
 * variant; setType redraws for another variant. Either button stops the animation, dismisses, then
 * calls the listener; the main button first reports a click event for the current type.
 */
package com.renrefen.megatron.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.renrefen.megatron.report.pio.ActiveEvent;
import com.renrefen.megatron.report.pio.ActiveEventReporter;
import com.renrefen.megatron.widget.ScaleTextView;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 引导设置铃声或提现的礼包Dialog
 *
 */

public class ReceivePackageDialog {

    /**
     * The Builder that is the actual dialog; both public methods here forward to it.
     */
    private Builder builder;

    private ReceivePackageDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        builder.display();
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        builder.setOnDismissListener(listener);
    }


    public static class Builder extends Dialog implements View.OnClickListener {

        /**
         * Type codes for setType; any other value keeps the previous look, and reportClick then
         * sends nothing.
         */
        public static final int TYPE_RING = 1;
        public static final int TYPE_WITHDRAW = 2;

        private int type = TYPE_RING;
        /**
         * Package-private and null until setListener; onClick skips the callback when it is null.
         */
        OnGuideActionListener listener = null;

        private FrameLayout background;

        private ImageView closeButton;
        private ScaleTextView knowButton;
        private TextView rewardCoinText;
        private TextView rewardTitleText;

        public interface OnGuideActionListener {

            void onClose();

            void onKnow();
        }

        public Builder(@NonNull Context context) {
            super(context, R.style.AchievementDialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_guide_wd_or_ring, null);
            setContentView(view);

            closeButton = view.findViewById(R.id.iv_guide_close);
            knowButton = view.findViewById(R.id.tv_know);
            // The scale animation starts as soon as the dialog is built and runs until a button
            // click calls stopAnimation.
            knowButton.playScaleAnimation();
            background = view.findViewById(R.id.fl_guide_bg);
            // These two are looked up through the dialog rather than the inflated view, which
            // works because setContentView has already run.
            rewardCoinText = findViewById(R.id.tv_reward_coin);
            rewardTitleText = findViewById(R.id.tv_reward_title);

            // The window fills the screen in both directions, centered; without a window this
            // sizing is skipped.
            if (getWindow() != null) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
                getWindow().setAttributes(params);
            }


            // Draws the default TYPE_RING look; setType calls this again, so the last type set
            // decides what is shown.
            updateContent();
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            closeButton.setOnClickListener(this);
            knowButton.setOnClickListener(this);
        }

        private void updateContent() {
            // Changes background, button image and title only; the coin amount is set separately
            // through setRewardCoin.
            switch (type) {
                case TYPE_RING:
                    background.setBackgroundResource(R.drawable.ic_guide_setring_bg);
                    knowButton.setBackgroundResource(R.drawable.ic_guide_setring_btn);

                    rewardTitleText.setText("设置第一个来电铃声");
                    break;
                case TYPE_WITHDRAW:
                    background.setBackgroundResource(R.drawable.ic_guide_withdraw_bg);
                    knowButton.setBackgroundResource(R.drawable.ic_guide_withdraw_btn);

                    rewardTitleText.setText("首次提现大礼包");
                    break;
                default:
                    break;
            }

        }

        private void reportClick() {
            // Unknown types return before reporting, so the reporter never receives a null event.
            ActiveEvent event = null;
            switch (type) {
                case TYPE_RING:
                    event = ActiveEvent.GUIDE_SET_RING_CLICK;
                    break;
                case TYPE_WITHDRAW:
                    event = ActiveEvent.GUIDE_FIRST_WITHDRAW_CLICK;
                    break;
                default:
                    return;
            }
            ActiveEventReporter.report(event, knowButton);
        }

        private void stopAnimation() {
            if (CommonUtils.isNull(knowButton)) {
                return;
            }
            knowButton.stopScaleAnimation();
        }

        /**
         * Redraws at once; for example, setType(TYPE_WITHDRAW) swaps in the withdraw background,
         * button image and title.
         */
        public Builder setType(int type) {
            this.type = type;
            updateContent();
            return this;
        }

        public Builder setListener(OnGuideActionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The string is shown exactly as given, with no formatting; if the view is missing this
         * does nothing.
         */
        public Builder setRewardCoin(String coin) {
            if (!CommonUtils.isNull(rewardCoinText)) {
                rewardCoinText.setText(coin);
            }
            return this;
        }

        /**
         * Package-private entry used by the outer show(); it only calls show() on this Builder.
         */
        void display() {
            show();
        }

        /**
         * The wrapper keeps this same instance, so setters called after build still change the
         * dialog that is shown.
         */
        public ReceivePackageDialog build() {
            return new ReceivePackageDialog(this);
        }

        @Override
        public void onClick(View v) {
            TrackMethodHook.onClick(v);
            switch (v.getId()) {
                // Close skips the report; both branches stop the animation and dismiss before the
                // listener runs.
                case R.id.iv_guide_close:
                    stopAnimation();
                    dismiss();
                    if (listener != null) {
                        listener.onClose();
                    }
                    break;
                case R.id.tv_know:
                    // The report comes first, while type still matches the variant on screen.
                    reportClick();
                    stopAnimation();
                    dismiss();
                    if (listener != null) {
                        listener.onKnow();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void show() {
            TrackMethodHook.onDialogShow(this);
            super.show();
        }
    }
}
