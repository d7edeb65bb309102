/*
 * Floating widget that combines a timer progress bar, a spinning red-packet icon, a group counter
 * and a reward panel that slides out. show and hide add it to or remove it from an activity's
 * content frame once per pair, through the started flag. start and stop drive the progress bar
 * with a caller's animator listener. bindConfig sets the total time and counter, and after a
 * settlement playReward slides the panel in; its animation callbacks slide it out again after a
 * delay, realign the bar and restart the timer if it was running. A touch that starts on the bar
 * drags the view inside its parent and snaps it to the nearer side on release.
 */
package com.renrefen.megatron.floattimer;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gx.easttv.core.common.utils.DensityUtils;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.TimeCoinConfig;
import com.renrefen.megatron.common.bean.TimeCoinSettlement;
import com.renrefen.megatron.widget.TimerProgressView;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.animation.Rotate3dAnimation;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.Nullable;

public class FloatTimerView extends LinearLayout {

    /**
     * Coin amount shown when the view is bound without a config.
     */
    private static final int DEFAULT_REWARD_COINS = 5000;
    private TimerProgressView progressView;
    private ImageView redPackView;
    private TextView countView;
    private TextView makeGoldView;
    private FloatTimerRewardView rewardView;
    /**
     * Set by show and cleared by hide with compare-and-set, so the view is added to or removed
     * from the content frame once per show/hide pair.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    //  是否靠左显示
    private boolean alignLeft = true;
    /**
     * Set by start and cleared by stop; the reward-out animation end reads it to decide whether
     * to restart the timer.
     */
    private boolean running = false;
    /**
     * The listener passed to start, kept so the end of the slide-out can restart the bar with it;
     * stop sets it to null.
     */
    private Animator.AnimatorListener animatorListener;
    /**
     * Becomes true once the pointer has moved 2 px or more during a drag; a release without it is
     * left to the default handling.
     */
    private boolean moved = false;
    /**
     * Last raw pointer position. It is updated on every move, so each move uses the distance since
     * the previous event.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Parent size and window top, captured at ACTION_DOWN and used to bound moves and clamp the
     * position.
     */
    private int parentWidth = 0;
    private int parentHeight = 0;
    private int parentTop = 0;
    /**
     * True only when the down event landed on the progress bar while the reward panel was hidden.
     */
    private boolean dragging = false;
    /**
     * Counter values from the last bound config; collect passes them to the settlement and
     * playReward shows them.
     */
    private int groupNum;
    private int groupTotal;

    public FloatTimerView(Context context) {
        super(context);
        initView(context);
    }

    public FloatTimerView(Context context, @android.support.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatTimerView(Context context, @android.support.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * For example, num 3 and total 10 show "3/10".
     */
    private void showCount(int num, int total) {
        if (CommonUtils.isNull(countView)) {
            return;
        }
        countView.setText(num + "/" + total);
    }

    /**
     * Built once in initView; show starts it and hide cancels and resets it.
     */
    private Rotate3dAnimation redPackAnimation;

    private void initView(Context context) {
        inflate(context, R.layout.floatview_layout, this);
        progressView = findViewById(R.id.progressView);
        redPackView = findViewById(R.id.iv_red_pack);
        countView = findViewById(R.id.tv_count);
        makeGoldView = findViewById(R.id.tv_make_gold);
        rewardView = findViewById(R.id.float_timer_reward_view);

        // Rotates from 0 to 1080 degrees, three full turns, about the icon's center. Each cycle
        // lasts 1000 ms, starts after a 6000 ms offset, and repeats with no end, since -1 is
        // Animation.INFINITE.
        redPackAnimation = new Rotate3dAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, 1080.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        redPackAnimation.setRepeatCount(-1);
        redPackAnimation.setRepeatMode(Animation.RESTART);
        redPackAnimation.setDuration(1000L);
        redPackAnimation.setStartOffset(6000L);

        redPackView.setAnimation(redPackAnimation);
    }

    /**
     * The panel slides in with isReward true, and its callback then chains the slide-out. The gold
     * text is replaced only when the new text is non-empty, and its old animation is cleared
     * before the fade-in animator starts.
     */
    private void showReward(String rewardText) {

        if (CommonUtils.isNull(rewardView)) {
            return;
        }

        rewardView.setVisibility(VISIBLE);
        rewardView.slide(alignLeft, true, rewardAnimationListener);
        if (!TextUtils.isEmpty(rewardText)) {
            makeGoldView.setText(rewardText);
        }

        makeGoldView.clearAnimation();

        Animator rewardAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.animator_make_glod_in);
        rewardAnimator.setTarget(makeGoldView);
        rewardAnimator.start();
    }


    /**
     * Aligning left sets the margin to 0. Aligning right lines up the bar's right edge with the
     * panel's: with a panel width of 300, margins of 10 and 10 and a measured bar width of 100,
     * the margin becomes 300 + 10 + 10 - 100 = 220.
     */
    private void alignProgress(boolean alignLeft) {
        if (CommonUtils.isAnyEmpty(progressView, rewardView)) {
            return;
        }

        ConstraintLayout.LayoutParams progressLayoutParams = (ConstraintLayout.LayoutParams) progressView.getLayoutParams();
        ConstraintLayout.LayoutParams rewardLayoutParams = (ConstraintLayout.LayoutParams) rewardView.getLayoutParams();
        if (alignLeft) {
            progressLayoutParams.leftMargin = 0;
        } else {
            progressLayoutParams.leftMargin = rewardLayoutParams.width + rewardLayoutParams.leftMargin + rewardLayoutParams.rightMargin - progressView.getMeasuredWidth();
        }
        progressView.setLayoutParams(progressLayoutParams);
    }

    /**
     * With a config but no settlement, nothing is shown. Otherwise the text is "+" followed by the
     * coin count and a fixed suffix; for example, a settled coin count of 200 gives "+200" plus
     * the suffix. nextGoldNum is the config's coin value.
     */
    private void playReward(boolean hasConfig, @Nullable TimeCoinSettlement settlement, int nextGoldNum) {

        String rewardText;

        if (hasConfig) {
            if (settlement == null) {
                return;
            }

            rewardView.setGoldText(true, settlement.getCoin(), nextGoldNum, groupNum, groupTotal);

            rewardText = "+" + settlement.getCoin() + " \u91d1\u5e01";
        } else {
            rewardView.setGoldText(false, DEFAULT_REWARD_COINS, 0, 0, 0);

            rewardText = "+" + DEFAULT_REWARD_COINS + " \u91d1\u5e01";
        }

        showReward(rewardText);
    }

    /**
     * Only ACTION_DOWN counts, and always false while the reward panel is visible. The point is
     * checked against the bar's bounds in this view's coordinates, with the edges included.
     */
    private boolean isTouchOnProgress(MotionEvent event) {

        if (CommonUtils.isNull(event)) {
            return false;
        }

        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        if (!CommonUtils.isNull(rewardView) && rewardView.getVisibility() == VISIBLE) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();
        if (x < progressView.getLeft() || x > progressView.getRight()) {
            return false;
        }
        if (y < progressView.getTop() || y > progressView.getBottom()) {
            return false;
        }

        return true;
    }

    private void setCountGone(boolean gone) {

        if (CommonUtils.isNull(countView)) {
            return;
        }

        countView.setVisibility(gone ? GONE : VISIBLE);
    }

    /**
     * running and the listener are cleared before the bar stops, so a slide-out that ends later
     * will not restart it.
     */
    public void stop() {

        if (CommonUtils.isNull(progressView)) {
            return;
        }

        animatorListener = null;
        running = false;
        progressView.stop();
    }

    public void start(Animator.AnimatorListener listener) {

        if (CommonUtils.isNull(progressView)) {
            return;
        }

        // running is set before the bar starts, so a slide-out that finishes afterwards restarts
        // the bar with the same listener.
        running = true;
        animatorListener = listener;
        progressView.start(animatorListener);
    }

    /**
     * The view is added only on the first show of a pair and only if it has no parent, at the
     * bottom with a 260 dp bottom margin. Visibility and the spin are always reset, even when it
     * is already shown.
     */
    public void show(Activity activity) {
        if (started.compareAndSet(false, true)) {
            if (getParent() == null) {
                FrameLayout contentLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.bottomMargin = DensityUtils.dip2px(AppContext.getContext(), 260.0F);
                contentLayout.addView(FloatTimerView.this, layoutParams);
            }
        }

        setVisibility(VISIBLE);
        redPackAnimation.start();
    }

    public void collect(CollectCallback callback) {
        if (CommonUtils.isNull(progressView)) {
            return;
        }

        // Returns early until progress reaches TimerProgressView.max; the callback gets the
        // counter before the progress is reset to 0.
        if (progressView.getProgress() - TimerProgressView.max < 0) {
            return;
        }

        if (callback != null) {
            callback.onProgress(groupNum, groupTotal);
        }

        progressView.setProgress(0);
    }

    public void bindConfig(boolean hasConfig, @Nullable TimeCoinConfig timeCoinConfig, boolean playReward, @Nullable TimeCoinSettlement settlement) {
        if (hasConfig) {

            if (null == timeCoinConfig) {
                return;
            }
            // The config time is in seconds and the bar expects milliseconds; for example,
            // freeTime 30 becomes 30000.
            progressView.setTotalTime(timeCoinConfig.getFreeTime() * 1000);

            if (playReward) {
                // This runs before groupNum and groupTotal are reassigned below, so the panel
                // shows the counter values from before this config.
                playReward(true, settlement, timeCoinConfig.getCoin());
            }

            groupNum = timeCoinConfig.getGroupNum();
            groupTotal = timeCoinConfig.getGroupTotal();
            setCountGone(false);
            showCount(groupNum, groupTotal);
        } else {
            if (playReward) {
                playReward(false, null, 0);
            }
            setCountGone(true);
        }
    }

    /**
     * The view is removed only if it was shown and still has a parent. The panel reset, the zero
     * text alpha, the spin reset and GONE always happen.
     */
    public void hide(Activity activity) {
        if (started.compareAndSet(true, false)) {
            if (getParent() != null) {
                FrameLayout contentLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                contentLayout.removeView(FloatTimerView.this);
            }
        }

        rewardView.refreshSlide(null);
        rewardView.setVisibility(INVISIBLE);
        makeGoldView.setAlpha(0);

        redPackAnimation.cancel();
        redPackAnimation.reset();

        setVisibility(GONE);
    }

    /**
     * The start of the slide-out fades the gold text out. The end of the slide-in schedules the
     * slide-out 2000 ms later, and the end of the slide-out hides the panel, realigns the bar and
     * restarts it if it was running.
     */
    private FloatTimerRewardView.AnimationCallback rewardAnimationListener = new FloatTimerRewardView.AnimationCallback() {
        @Override
        public void onStart(@Nullable Animation animation, boolean isAlignLeft, boolean isReward) {
            if (!isReward) {
                Animator rewardAnimator = AnimatorInflater.loadAnimator(FloatTimerView.this.getContext(), R.animator.animator_make_glod_out);
                rewardAnimator.setTarget(makeGoldView);
                rewardAnimator.start();
            }
        }

        @Override
        public void onRepeat(@Nullable Animation animation, boolean isAlignLeft, boolean isReward) {

        }

        @Override
        public void onEnd(@Nullable Animation animation, boolean isAlignLeft, boolean isReward) {
            if (isReward) {
                FloatTimerView.this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rewardView.slide(alignLeft, false, rewardAnimationListener);
                    }
                }, 2000);
            } else {
                rewardView.clearAnimation();
                rewardView.setVisibility(INVISIBLE);
                alignProgress(alignLeft);
                LogUtils.debug("isRunning = " + running);
                if (running) {
                    start(animatorListener);
                }
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Raw coordinates are screen positions; they are compared with the parent's size and
        // window top captured at ACTION_DOWN.
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                dragging = isTouchOnProgress(event);
                if (!dragging) {
                    // Returning false on ACTION_DOWN declines the gesture, so Android delivers no
                    // further events of it to this view.
                    return false;
                }
                moved = false;
                touchDownX = rawX;
                touchDownY = rawY;
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    int[] parentLocation = new int[2];
                    parent.getLocationInWindow(parentLocation);
                    parentHeight = parent.getMeasuredHeight();
                    parentWidth = parent.getMeasuredWidth();
                    parentTop = parentLocation[1];
                }

                break;

            case MotionEvent.ACTION_MOVE:

                // A move outside the parent is skipped without updating the last position, so the
                // next move inside it applies the whole distance since then.
                if (rawX < 0 || rawX > parentWidth || rawY < parentTop || rawY > parentTop + parentHeight) {
                    break;
                }

                float distanceX = rawX - touchDownX;
                float distanceY = rawY - touchDownY;
                if (!moved) {
                    double distance = Math.sqrt(distanceX * distanceX + distanceY * distanceY);
                    // For example, a move of (1, 1) is about 1.41 px and does not count as moved,
                    // while (2, 0) does.
                    if (distance >= 2) {
                        moved = true;
                    }
                }
                float x = getX() + distanceX;
                float y = getY() + distanceY;

                // Clamps the position to 0 through parent size minus view size; a parent width of
                // 1080 and a view width of 200 allow x from 0 to 880.
                float videoMaxX = parentWidth - FloatTimerView.this.getWidth();
                float videoMaxY = parentHeight - FloatTimerView.this.getHeight();

                if (x < 0) {
                    x = 0;
                } else {
                    x = Math.min(x, videoMaxX);
                }

                if (y < 0) {
                    y = 0;
                } else {
                    y = Math.min(y, videoMaxY);
                }

                if (dragging) {
                    setX(x);
                    setY(y);
                }
                touchDownX  = rawX;
                touchDownY = rawY;

                break;
            case MotionEvent.ACTION_UP:

                // A press with no movement breaks to super.onTouchEvent, so the click listener
                // still fires.
                if (!moved) {
                    break;
                }

                float targetX;

                // The side is chosen from the last pointer x, not the view's position; with a
                // parent width of 1080 the center is 540.
                float centerX = parentWidth / 2;
                alignLeft = touchDownX <= centerX;
                if (dragging) {
                    alignProgress(alignLeft);
                    // Bounces to the left edge or to parent width minus view width over 500 ms.
                    if (touchDownX <= centerX) {
                        targetX = 0;

                        animate()
                                .setInterpolator(new BounceInterpolator())
                                .setDuration(500)
                                .x(targetX)
                                .start();
                    } else {
                        targetX = parentWidth - FloatTimerView.this.getWidth();
                        animate()
                                .setInterpolator(new BounceInterpolator())
                                .setDuration(500)
                                .x(targetX)
                                .start();
                    }
                }
                // Consuming the release after a drag keeps it from registering as a click.
                return true;
        }

        return super.onTouchEvent(event);
    }
}
