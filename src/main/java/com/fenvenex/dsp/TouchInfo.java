/*
 * Subclass of ClickArea that fills its inherited size and coordinate fields from touch events, in
 * view-relative pixels truncated to int.
 */
package com.fenvenex.dsp;

import android.view.MotionEvent;
import android.view.View;

import com.fenvenex.xm.ClickArea;

/**
 * Where the user touched an ad view, kept on the ad for the click reports' macros.
 */
public class TouchInfo extends ClickArea {

    /**
     * Keeps the view's size and the point of a down (as both down and up) or of an up event.
     */
    public void record(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            width = view.getWidth();
            height = view.getHeight();
            downX = upX = (int) event.getX();
            // Example: a down at (120.7, 40.2) sets both down and up to (120, 40); moves and
            // cancels change nothing.
            downY = upY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            upY = (int) event.getY();
        }
    }
}
