/*
 * Text-only title that draws its label twice: once in textColor, then in clipColor clipped to a
 * fraction of the text width. Navigator callbacks set that fraction and the view alpha: selected
 * means fully covered and opaque, deselected means no overlay and normalAlpha, and leave or enter
 * set values in between during a scroll. The clip direction flips between leaving and entering so
 * the colour appears to slide across.
 */
package com.pelraria.business.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.pelraria.business.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 标题：普通颜色的文字上，按翻页进度从左到右盖上 clipColor 的文字；未选中时按 normalAlpha 半透明
 */
public class ClipPagerTitleView extends View implements IPagerTitleView {

    private String text = "";
    private int textColor;
    private int clipColor;
    private float clipPercent;
    private boolean leftToRight = true;
    /**
     * Alpha used when not selected; in-between states blend from this toward 1.
     */
    private float normalAlpha = 1f;
    private int position;
    private boolean selected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public ClipPagerTitleView(Context context) {
        super(context);
        // Default 10dp horizontal padding and 16sp text, converted with density and scaledDensity.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Desired size is the text advance width plus horizontal padding and the text bounds
        // height plus vertical padding; resolveSize lets an exact parent spec override it.
        int width = (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight();
        int height = textBounds.height() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textWidth = paint.measureText(text);
        // Centres the text horizontally; the baseline formula centres the font box vertically,
        // because metrics.top is negative and bottom positive.
        float x = (getWidth() - textWidth) / 2;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float y = (getHeight() - metrics.bottom - metrics.top) / 2;
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
        // Overlay over the base text: for text 100px wide and clipPercent 0.3, left-to-right shows
        // x..x+30, otherwise x+70..x+100; save and restore keep the clip to this pass.
        if (clipPercent > 0) {
            canvas.save();
            if (leftToRight) {
                canvas.clipRect(x, 0, x + textWidth * clipPercent, getHeight());
            } else {
                canvas.clipRect(x + textWidth * (1 - clipPercent), 0, x + textWidth, getHeight());
            }
            paint.setColor(clipColor);
            canvas.drawText(text, x, y, paint);
            canvas.restore();
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        selected = true;
        clipPercent = 1f;
        setAlpha(1f);
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selected = false;
        clipPercent = 0f;
        setAlpha(normalAlpha);
        invalidate();
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Leaving flips direction and shrinks the overlay: leavePercent 0.25 leaves the right 75%
        // coloured, and with normalAlpha 0.5 alpha becomes 0.5 + 0.5 * 0.75 = 0.875.
        this.leftToRight = !leftToRight;
        clipPercent = 1f - leavePercent;
        setAlpha(normalAlpha + (1f - normalAlpha) * clipPercent);
        invalidate();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // Entering grows the overlay from the given side by enterPercent, with the same alpha
        // blend.
        this.leftToRight = leftToRight;
        clipPercent = enterPercent;
        setAlpha(normalAlpha + (1f - normalAlpha) * clipPercent);
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null becomes empty text; new text can change the size, hence requestLayout rather than
        // invalidate.
        this.text = text == null ? "" : text;
        requestLayout();
    }

    /**
     * 文字大小（px）
     */
    public int getTextSize() {
        return (int) paint.getTextSize();
    }

    public void setTextSize(int textSize) {
        paint.setTextSize(textSize);
        requestLayout();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getClipColor() {
        return clipColor;
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        invalidate();
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
    }

    /**
     * 文字阴影（半径、x/y 偏移、颜色）
     */
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
        invalidate();
    }

    public float getNormalAlpha() {
        return normalAlpha;
    }

    public void setNormalAlpha(float normalAlpha) {
        this.normalAlpha = normalAlpha;
        // Applied at once only while deselected; a selected title keeps full alpha until its next
        // state change.
        if (!selected) {
            setAlpha(normalAlpha);
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isTitleSelected() {
        return selected;
    }
}
