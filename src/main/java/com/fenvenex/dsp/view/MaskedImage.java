/*
 * Abstract image view that draws its drawable into an offscreen layer, then draws the subclass's
 * mask over it with DST_IN so the picture stays only where the mask is opaque. The mask is built
 * lazily on the first draw and dropped whenever the size changes, so the next draw rebuilds it for
 * the new size.
 */
package com.fenvenex.dsp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose picture shows only where the mask of createMask is opaque.
 */
public abstract class MaskedImage extends ImageView {
    /**
     * DST_IN keeps the layer's existing pixels scaled by the mask's alpha and discards the mask's
     * colour.
     */
    private static final PorterDuffXfermode MASK_MODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mask;

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract Bitmap createMask();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropped so that the next onDraw calls createMask again at the new size.
        mask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Nothing is drawn, not even through super.onDraw, when there is no drawable or the view
        // has no size.
        if (drawable == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (mask == null) {
            mask = createMask();
        }
        // The offscreen layer confines DST_IN to this view's own pixels, so whatever is drawn
        // beneath the view is not cut by the mask.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // The drawable is stretched to the full view bounds.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        paint.setXfermode(MASK_MODE);
        canvas.drawBitmap(mask, 0, 0, paint);
        // Clearing the mode leaves the shared paint plain for the next draw.
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
    }
}
