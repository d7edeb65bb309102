/*
 * Lets the user drag the whole content down to close the detail view, using ViewDragHelper for
 * capture, clamping and the settle animation. The host first enables dragging and supplies the
 * target rectangle through the setters. On release the content either moves to that rectangle
 * while scaling toward its size, or returns to the top-left corner. The dismissing flag carries
 * that outcome from onViewReleased to the moment the helper goes idle, when the listener is told
 * which way the gesture ended. computeScroll keeps the settle animation running frame by frame.
 */
package com.renrefen.megatron.video.videodetail.view.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 下拉关闭的详情容器：能拖时按住内容往下拖，松手超过四分之一高度就把内容收到"落点"
 * （列表里那一格的位置和大小），否则弹回原处；每一步告诉 DragStateListener。
 */
public class DouYinViewDragLayout extends FrameLayout {

    public interface DragStateListener {
        /** 开始拖动 */
        void onCaptured(DouYinViewDragLayout dragLayout);

        /** 弹回原处 */
        void onReset(DouYinViewDragLayout dragLayout);

        /** 松手 */
        default void onReleased(DouYinViewDragLayout dragLayout) {
        }

        /** 已收到落点 */
        default void onSettled(DouYinViewDragLayout dragLayout) {
        }

        /** 收起后即将消失 */
        void onDismissing(DouYinViewDragLayout dragLayout);
    }

    /**
     * Created with sensitivity 1.0, which keeps the helper's default touch slop.
     */
    private final ViewDragHelper dragHelper;
    private DragStateListener callback;
    /** 默认不能拖：里面的竖向翻页要自己处理上下滑动 */
    private boolean canDrag;
    /**
     * Set on release when the drop passes the threshold and cleared once the settle finishes;
     * while it is true, no new capture is allowed.
     */
    private boolean dismissing;
    /**
     * Target rectangle in this layout's coordinates. While these stay at zero, the content settles
     * at the origin and is not scaled.
     */
    private int settleViewAtX;
    private int settleViewAtY;
    private int settleViewWidth;
    private int settleViewHeight;

    public DouYinViewDragLayout(Context context) {
        this(context, null);
    }

    public DouYinViewDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Any child may be captured, but only while dragging is enabled and no dismiss
                // animation is under way.
                return canDrag && !dismissing;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                if (callback != null) {
                    callback.onCaptured(DouYinViewDragLayout.this);
                }
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Tops above the resting place are clamped, so the content can move down but never
                // up; a top of -30 stays at 0.
                return Math.max(0, top);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Horizontal movement is not limited, so the content follows the finger sideways
                // as well.
                return left;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // The helper needs a nonzero vertical range before it treats vertical moves as
                // drags; the full height is used.
                return getHeight();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                if (callback != null) {
                    callback.onReleased(DouYinViewDragLayout.this);
                }
                // Integer division: on a 1920-pixel-tall layout, the top must pass 480 at release
                // for a dismiss. Fling velocity is not considered.
                dismissing = releasedChild.getTop() > getHeight() / 4;
                if (dismissing) {
                    if (settleViewWidth > 0 && settleViewHeight > 0) {
                        // The pivot is set to the top-left corner, so scaling shrinks toward the
                        // same corner that the helper moves to the target point.
                        releasedChild.setPivotX(0);
                        releasedChild.setPivotY(0);
                        // The scale factors are target size over layout size. A 360 by 640 cell in
                        // a 1080 by 1920 layout gives one third on both axes. This runs as a view
                        // animation alongside the helper's move.
                        releasedChild.animate().scaleX(settleViewWidth / (float) getWidth())
                                .scaleY(settleViewHeight / (float) getHeight()).start();
                    }
                    dragHelper.settleCapturedViewAt(settleViewAtX, settleViewAtY);
                } else {
                    dragHelper.settleCapturedViewAt(0, 0);
                }
                // Starts the frame loop that computeScroll keeps going until settling stops.
                ViewCompat.postInvalidateOnAnimation(DouYinViewDragLayout.this);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                // Acts only when the helper returns to idle, which is when a drag or a settle has
                // ended.
                if (state != ViewDragHelper.STATE_IDLE || callback == null) {
                    return;
                }
                if (dismissing) {
                    callback.onSettled(DouYinViewDragLayout.this);
                    callback.onDismissing(DouYinViewDragLayout.this);
                    // Clearing the flag after reporting lets a later drag be captured again.
                    dismissing = false;
                } else {
                    callback.onReset(DouYinViewDragLayout.this);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With dragging disabled, touches are never intercepted, which leaves vertical swipes to
        // the child pager.
        return canDrag && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDrag) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Consumes every event while dragging is enabled, so the helper sees the whole gesture
        // from down to up.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves the captured view one step and returns true while the
        // settle is still running.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setCallback(DragStateListener callback) {
        this.callback = callback;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setSettleViewAtX(int x) {
        this.settleViewAtX = x;
    }

    public void setSettleViewAtY(int y) {
        this.settleViewAtY = y;
    }

    public void setSettleViewWidth(int width) {
        this.settleViewWidth = width;
    }

    public void setSettleViewHeight(int height) {
        this.settleViewHeight = height;
    }
}
