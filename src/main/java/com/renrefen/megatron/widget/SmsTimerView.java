/*
 * A button for requesting an SMS verification code: a FrameLayout holding one TextView. When
 * tapped, it asks the SendSmsListener whether sending is allowed, then runs a 60-second countdown
 * that shows the seconds left. While counting, the button is disabled and grey. When the timer
 * finishes, it re-enables, shows a retry label and notifies the listener. setEnabled is overridden
 * to restyle the inner TextView. Enabling also resets the label and stops any countdown. The
 * button starts disabled, so callers must enable it before a tap can work.
 */
package com.renrefen.megatron.widget;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 短信获取验证码倒计时按钮
 */
public class SmsTimerView extends FrameLayout {

    interface SmsSendGate {
        boolean canSend();

        void onCountdownFinished();
    }

    /**
     * Lets callers implement only canSend; the finish callback defaults to doing nothing.
     */
    public abstract static class SendSmsListener implements SmsSendGate {
        @Override
        public void onCountdownFinished() {
        }
    }

    /**
     * Total countdown length. Ticks arrive every 1000 ms, as set in startCountdown.
     */
    private static final int COUNTDOWN_MILLIS = 60_000;

    /**
     * These hold color resource ids, not color values; getResources().getColor resolves them when
     * they are applied.
     */
    private int enabledTextColor;
    private int disabledTextColor;

    private TextView textView;
    private SendSmsListener sendSmsListener;
    private CountDownTimer countDownTimer;
    /**
     * True from startCountdown until the timer finishes or setEnabled(true) runs; it blocks a
     * second countdown.
     */
    private boolean counting = false;

    public SmsTimerView(Context context) {
        super(context);
        initView();
    }

    public SmsTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmsTimerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SmsTimerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    protected void initView() {
        enabledTextColor = R.color.white;
        disabledTextColor = R.color._999999;

        textView = new TextView(getContext());
        textView.setBackgroundResource(R.drawable.shape_rectangle_ff2f42_14);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setMinWidth(DensityUtils.dpToPx(88));
        textView.setText("获取验证码");
        // Goes through the override below, so the button starts with the grey background and the
        // disabled color.
        setEnabled(false);
        textView.setGravity(Gravity.CENTER);
        // Fills the width of this layout, with a fixed height of 28 dp.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(28)));
        this.addView(textView);

        setupClickListener();
    }

    private void setButtonText(String text) {
        if (CommonUtils.isNull(textView)) {
            return;
        }

        textView.setText(text);
    }

    private void notifyCountdownFinished() {
        if (CommonUtils.isNull(sendSmsListener)) {
            return;
        }

        sendSmsListener.onCountdownFinished();
    }

    public SmsTimerView setEnabledTextColor(int enabledTextColor) {
        this.enabledTextColor = enabledTextColor;

        if (CommonUtils.isNull(textView)) {
            return this;
        }

        if (textView.isEnabled()) {
            // The color is applied now only while the button is enabled. Otherwise the stored id
            // takes effect on the next setEnabled(true).
            textView.setTextColor(getResources().getColor(enabledTextColor));
        }

        return this;
    }

    /**
     * 设置按钮的字体大小
     *
     * @param textSize 字体大小
     */
    public SmsTimerView setButtonTextSize(float textSize) {
        if (CommonUtils.isNull(textView)) {
            return this;
        }

        // The single-argument setTextSize takes scaled pixels.
        textView.setTextSize(textSize);

        return this;
    }

    /**
     * 设置按钮的背景
     *
     * @param backgroundRes 背景 id
     */
    public SmsTimerView setButtonBackground(@DrawableRes int backgroundRes) {
        if (CommonUtils.isNull(textView)) {
            return this;
        }

        textView.setBackgroundResource(backgroundRes);

        return this;
    }

    protected void setupClickListener() {
        if (CommonUtils.isNull(textView)) {
            return;
        }

        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                if (CommonUtils.isNull(sendSmsListener)) {
                    return;
                }

                // A disabled TextView does not deliver clicks, so this runs only while the button
                // is enabled. If canSend returns false, the button is left as it is.
                if (sendSmsListener.canSend()) {
                    startCountdown();
                }
            }
        });
    }

    public SmsTimerView setDisabledTextColor(int disabledTextColor) {
        this.disabledTextColor = disabledTextColor;

        if (CommonUtils.isNull(textView)) {
            return this;
        }

        if (!textView.isEnabled()) {
            textView.setTextColor(getResources().getColor(disabledTextColor));
        }

        return this;
    }

    public void startCountdown() {
        if (CommonUtils.isNull(textView)) {
            return;
        }

        // Ignores taps and calls while a countdown is running.
        if (counting) {
            return;
        }

        // Stops any leftover timer before replacing it.
        cancelCountdown();

        setEnabled(false);

        counting = true;
        countDownTimer = new CountDownTimer(COUNTDOWN_MILLIS, 1_000) {
            @Override
            public void onFinish() {
                // setEnabled(true) sets the default label, clears counting and cancels this timer,
                // so the retry label must be set after it.
                setEnabled(true);
                cancelCountdown();
                setButtonText("重新获取");

                counting = false;

                notifyCountdownFinished();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: for example, 59400 ms left shows "59s".
                setButtonText(millisUntilFinished / 1_000 + "s");
            }
        };
        countDownTimer.start();
    }

    public boolean isCounting() {
        return counting;
    }

    /**
     * Only stops the timer and leaves counting as it is. startCountdown keeps refusing until
     * setEnabled(true) or the finish callback clears counting.
     */
    public void cancelCountdown() {
        if (!CommonUtils.isNull(countDownTimer)) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returns early while the TextView does not yet exist.
        if (CommonUtils.isNull(textView)) {
            return;
        }

        textView.setEnabled(enabled);
        textView.setBackgroundResource(enabled ? R.drawable.shape_rectangle_ff2f42_14 : R.drawable.shape_rectangle_f2f2f2_14);
        textView.setTextColor(getResources().getColor(enabled ? enabledTextColor : disabledTextColor));

        // Enabling mid-countdown aborts the countdown and restores the initial label. Disabling
        // leaves the current text.
        if (enabled) {
            textView.setText("获取验证码");

            counting = false;
            cancelCountdown();
        }
    }

    /**
     * Without a listener, taps do nothing and no finish callback is sent.
     */
    public void setSendSmsListener(SendSmsListener listener) {
        this.sendSmsListener = listener;
    }
}
