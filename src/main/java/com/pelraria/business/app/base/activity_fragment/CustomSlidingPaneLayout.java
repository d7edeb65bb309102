/*
 * SlidingPaneLayout whose swipe-back interception can be switched off by a listener and is also
 * off in landscape. When a move starts away from the left edge while the pane is closed and a
 * child can scroll by that distance, the superclass gets a cancel copy of the event instead, so
 * the scrolling child keeps the gesture.
 */
package com.pelraria.business.app.base.activity_fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSlidingPaneLayout extends SlidingPaneLayout {

    private Context context;
    private float edgeSlop;
    private float lastDownX;
    private SlidingLockListener scrollListener;

    public CustomSlidingPaneLayout(Context context) {
        this(context, null);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // Edge width in pixels; a down at an x no greater than this counts as an edge swipe.
        edgeSlop = ViewConfiguration.get(this.context).getScaledEdgeSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, no touch is intercepted at all.
        if (scrollListener != null
                && scrollListener.isLocked()) {
            return false;
        }
        try {
            switch (MotionEventCompat.getActionMasked(ev)) {
                case MotionEvent.ACTION_DOWN:
                    // Stored so later move events can measure their horizontal distance from the
                    // down point.
                    lastDownX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 横屏时不拦截
                    if (context.getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_LANDSCAPE) {
                        return false;
                    }
                    final float x = ev.getX();
                    final float y = ev.getY();
                    final float dx = x - lastDownX;
                    // Example: with edgeSlop 24 px and a down at x=200, a move to x=180 gives
                    // dx=-20; if a child can scroll by -20, a cancel copy is sent to the
                    // superclass. A down at x=10 fails the edge check, so the superclass gets the
                    // real move and the pane can slide.
                    if (lastDownX > edgeSlop
                            && !isOpen()
                            && canScroll(
                            this,
                            false,
                            Math.round(dx),
                            Math.round(x),
                            Math.round(y))) {
                        final MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        return super.onInterceptTouchEvent(cancel);
                    }
                    break;
                default:
                    break;
            }
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface SlidingLockListener {

        /**
         * Returning true stops the layout from intercepting touches.
         */
        public boolean isLocked();
    }

    public void setListener(SlidingLockListener listener) {
        this.scrollListener = listener;
    }
}
