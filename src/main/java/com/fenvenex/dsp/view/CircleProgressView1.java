/*
 * A ProgressCounter shown as plain text: setOverage writes the remaining count straight into the
 * TextView, and setMax does nothing because no range or ring is drawn.
 */
package com.fenvenex.dsp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvenex.dsp.dialog.ProgressCounter;

public class CircleProgressView1 extends TextView implements ProgressCounter {

    public CircleProgressView1(Context context) {
        this(context, null);
    }

    public CircleProgressView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOverage(int overage) {
        setText(String.valueOf(overage));
    }

    @Override
    public void setMax(int max) {
    }
}
