/*
 * Draws a single rounded bar beneath the titles. The navigator supplies title bounds through
 * onPositionDataProvide, and each scroll event interpolates the bar's left and right edges between
 * the current and next title according to the mode, sets it a fixed distance above the bottom
 * edge, picks a colour and redraws. Selection and state events are ignored, so the bar moves only
 * on scroll events.
 */
package com.pelraria.business.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelraria.business.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.pelraria.business.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标题下方的直线指示物，随翻页在两个标题之间移动
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** 与标题同宽 */
    public static final int MODE_MATCH_EDGE = 0;
    /** 与标题内容同宽 */
    public static final int MODE_WRAP_CONTENT = 1;
    /** 固定 lineWidth 宽 */
    public static final int MODE_EXACTLY = 2;

    /**
     * One of the three MODE_ constants; setMode rejects anything else.
     */
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float yOffset;
    private List<Integer> colors = new ArrayList<>();
    /**
     * Private copy of the navigator's bounds, so later clears of the navigator's own list do not
     * affect it.
     */
    private List<PositionData> positionDataList = new ArrayList<>();
    /**
     * Empty until the first scroll event with data, so nothing visible is drawn before then.
     */
    private final RectF lineRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // Defaults: 3dp tall, and 10dp wide for exact mode.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(@Nullable Canvas canvas) {
        if (canvas == null) {
            return;
        }
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Without bounds, or for an out-of-range position, the bar keeps its previous rectangle.
        if (positionDataList.isEmpty()) {
            return;
        }
        PositionData current = getPositionData(position);
        PositionData next = getPositionData(position + 1);
        if (current == null) {
            return;
        }
        // At the last title there is no next one, so the bar stays on the current title.
        if (next == null) {
            next = current;
        }
        if (!colors.isEmpty()) {
            // Colour follows the current position cyclically: with 3 colours, position 4 uses
            // colours[1]; it switches rather than blends when the position changes.
            paint.setColor(colors.get(Math.abs(position) % colors.size()));
        }
        float currentLeft = leftOf(current);
        float currentRight = rightOf(current);
        float nextLeft = leftOf(next);
        float nextRight = rightOf(next);
        // Linear interpolation of both edges: from a title at 0..100 to one at 100..300 with
        // offset 0.5, the bar spans 50..200.
        lineRect.left = currentLeft + (nextLeft - currentLeft) * positionOffset;
        lineRect.right = currentRight + (nextRight - currentRight) * positionOffset;
        // The bar's bottom sits yOffset above the view's bottom, and its top lineHeight above
        // that.
        lineRect.bottom = getHeight() - yOffset;
        lineRect.top = lineRect.bottom - lineHeight;
        invalidate();
    }

    private float leftOf(PositionData data) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                return data.mContentLeft;
            case MODE_EXACTLY:
                // Exact mode centres a bar of lineWidth inside the title: left 100, width 80,
                // lineWidth 30 gives 125..155.
                return data.mLeft + (data.getWidth() - lineWidth) / 2;
            default:
                return data.mLeft;
        }
    }

    private float rightOf(PositionData data) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                return data.mContentRight;
            case MODE_EXACTLY:
                return data.mLeft + (data.getWidth() + lineWidth) / 2;
            default:
                return data.mRight;
        }
    }

    /**
     * @return 该位置的标题位置，没有时为 null
     */
    public PositionData getPositionData(int position) {
        // Null for any position outside the provided list.
        if (position < 0 || position >= positionDataList.size()) {
            return null;
        }
        return positionDataList.get(position);
    }

    public RectF getLineRect() {
        return lineRect;
    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positionDataList = new ArrayList<>(dataList);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        if (mode < MODE_MATCH_EDGE || mode > MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        this.mode = mode;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public float getYOffset() {
        return yOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(Integer... colors) {
        this.colors = new ArrayList<>(Arrays.asList(colors));
        if (!this.colors.isEmpty()) {
            paint.setColor(this.colors.get(0));
        }
    }
}
