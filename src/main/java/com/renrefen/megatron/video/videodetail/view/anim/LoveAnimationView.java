package com.renrefen.megatron.video.videodetail.view.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrefen.megatron.R;
import com.renrefen.megatron.video.videodetail.callback.VideoStateListener;

/**
 * 覆盖在视频上的手势层：双击点赞（在点击处飘出一颗心，onVisible），单击暂停/继续（onHidden）。
 */
public class LoveAnimationView extends FrameLayout {

    private VideoStateListener touchListener;
    /** 广告等页面双击不出现爱心动画 */
    private boolean needAnim = true;
    private final GestureDetector gestureDetector;

    public LoveAnimationView(Context context) {
        this(context, null);
    }

    public LoveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (touchListener != null) {
                    touchListener.onHidden();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (needAnim) {
                    showLove(e.getX(), e.getY());
                }
                if (touchListener != null) {
                    touchListener.onVisible();
                }
                return true;
            }
        });
    }

    public void setTouchListener(VideoStateListener listener) {
        this.touchListener = listener;
    }

    public void setNeedAnim(boolean needAnim) {
        this.needAnim = needAnim;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void showLove(float x, float y) {
        final ImageView love = new ImageView(getContext());
        love.setImageResource(R.drawable.small_video_red_zan);
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.START);
        params.leftMargin = (int) (x - size / 2f);
        params.topMargin = (int) (y - size);
        addView(love, params);
        love.animate().scaleX(1.5f).scaleY(1.5f).alpha(0f).translationY(-size).setDuration(700)
                .withEndAction(() -> removeView(love)).start();
    }
}
