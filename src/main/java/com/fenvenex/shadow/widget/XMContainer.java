/*
 * A LinearLayout that notes the point of the last touch down and up, in its own coordinates, while
 * touches pass through to its children.
 */
package com.fenvenex.shadow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Holds an ad's content views and remembers where it was last touched (the click position
 * reported with a click).
 */
public class XMContainer extends LinearLayout {
    private float downX;
    private float downY;
    private float upX;
    private float upY;

    public XMContainer(Context context) {
        super(context);
    }

    public XMContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The points are stored before super dispatches, so a click handled on this same ACTION_UP
        // already reads its own up point; other actions, such as cancel, leave the old points.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            upX = ev.getX();
            upY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    public float getUpX() {
        return upX;
    }

    public float getUpY() {
        return upY;
    }
}
