/*
 * Trims the blank space left below the last line's descent, so the view's bottom edge sits at the
 * bottom of the text. onMeasure subtracts the amount that getLastLineSpace computes.
 */
package com.renrefen.megatron.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

public class LastLineNoSpaceTextView extends AppCompatTextView {
    private Rect bounds = new Rect();

    public LastLineNoSpaceTextView(Context context) {
        this(context, null);
    }

    public LastLineNoSpaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastLineNoSpaceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 返回文本末尾空格高度
     *
     */
    public int getLastLineSpace() {
        final int lineCount = getLineCount();
        final int lastLineIndex = lineCount - 1;
        if (lastLineIndex < 0) {
            return 0;
        }

        final Layout layout = getLayout();
        // Fills bounds with the last line's box and returns that line's baseline.
        int baseLine = getLineBounds(lastLineIndex, bounds);
        // Trims only when the measured height equals the layout height. Anything else in the
        // measured height, such as vertical padding, turns the trim off.
        if (getMeasuredHeight() != layout.getHeight()) {
            return 0;
        }

        // space = bounds.bottom - (baseLine + layout.getPaint().getFontMetricsInt().descent)
        return bounds.bottom - (baseLine + layout.getPaint().getFontMetricsInt().descent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 减去最后一行下方多余的空白高度
        int height = getMeasuredHeight() - getLastLineSpace();
        // Example: a bottom of 100, a baseline of 80 and a descent of 6 remove 14 pixels.
        setMeasuredDimension(getMeasuredWidth(), height);
    }
}
