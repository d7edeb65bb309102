/*
 * Draws a row of star bitmaps for a rating, choosing filled, half-filled or empty images by
 * position. The constructor reads three required drawables, the star count, the rating, the star
 * size and the spacing from attributes. Each drawable is rendered to a bitmap at its intrinsic
 * size and scaled to a starWidth square. onMeasure sizes the row from the scaled filled bitmap,
 * and onDraw places each star in its own slot. setStarsAndRating and setStarMark change what is
 * drawn.
 */
package com.fenvenex.dsp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.fenvenex.dsp.R;
import com.fenvenex.dsp.util.AppUtils;

public class RatingStarsView extends View {
    private Bitmap filledBitmap;
    private Bitmap emptyBitmap;
    private Bitmap halfBitmap;
    /**
     * Side length every star bitmap is scaled to; it must be positive, because scaling to zero
     * yields no bitmap.
     */
    private int starWidth;
    private int numStars;
    private float rating;
    private int stepSpace;
    private Paint paint;

    public RatingStarsView(Context context) {
        this(context, null);
    }

    public RatingStarsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingStarsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingStartsView);
        Drawable emptyDrawable = typedArray.getDrawable(R.styleable.RatingStartsView_background_empty);
        Drawable filledDrawable = typedArray.getDrawable(R.styleable.RatingStartsView_background_filled);
        Drawable halfDrawable = typedArray.getDrawable(R.styleable.RatingStartsView_background_half_filled);
        numStars = typedArray.getInt(R.styleable.RatingStartsView_num_stars, 0);
        rating = typedArray.getFloat(R.styleable.RatingStartsView_num_rating, 0);
        starWidth = typedArray.getDimensionPixelSize(R.styleable.RatingStartsView_starts_width, 0);
        stepSpace = typedArray.getDimensionPixelSize(R.styleable.RatingStartsView_step_space, 0);
        typedArray.recycle();

        // All three drawables are required; if any attribute is missing, construction fails with a
        // NullPointerException.
        if (emptyDrawable != null && filledDrawable != null && halfDrawable != null) {
            initPaint();
            setDrawables(emptyDrawable, filledDrawable, halfDrawable);
        } else {
            throw new NullPointerException("background_filled or background_empty cannot be null");
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(0xFFFF5317);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * @param background_empty for no stars filled
     * @param background_filled for stars filled
     */
    public void setDrawables(Drawable background_empty, Drawable background_filled, Drawable background_half_filled) {
        filledBitmap = drawableToBitmap(background_filled);
        emptyBitmap = drawableToBitmap(background_empty);
        halfBitmap = drawableToBitmap(background_half_filled);
        // Scaling replaces each field with the starWidth-square copy, and the unscaled bitmaps are
        // recycled.
        scaleBitmaps();
    }

    public void setBitmaps(Bitmap empty, Bitmap filled, Bitmap halfFilled) {
        this.filledBitmap = filled;
        this.emptyBitmap = empty;
        this.halfBitmap = halfFilled;
        scaleBitmaps();
    }

    private void scaleBitmaps() {
        if (filledBitmap != null && emptyBitmap != null && halfBitmap != null) {
            filledBitmap = scaleBitmap(filledBitmap, starWidth, starWidth);
            emptyBitmap = scaleBitmap(emptyBitmap, starWidth, starWidth);
            halfBitmap = scaleBitmap(halfBitmap, starWidth, starWidth);
        } else {
            throw new NullPointerException("bitmap cannot be null");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Depends on the bitmaps built in the constructor; after scaling, both dimensions equal
        // starWidth.
        int bitmapWidth = filledBitmap.getWidth();
        int bitmapHeight = filledBitmap.getHeight();

        // Stars plus the gaps between them. For example, 5 stars 20 px wide with 4 px spacing give
        // (20+4)*5-4 = 116.
        setMeasuredDimension(
                measureDimension((bitmapWidth + stepSpace) * (numStars) - stepSpace, widthMeasureSpec),
                measureDimension(bitmapHeight, heightMeasureSpec));
    }

    /**
     * UNSPECIFIED keeps the wanted size, AT_MOST caps it (116 wanted under a 100 limit gives 100),
     * and EXACTLY takes the spec size.
     */
    public int measureDimension(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
        case MeasureSpec.UNSPECIFIED:
            result = size;
            break;
        case MeasureSpec.AT_MOST:
            result = Math.min(size, specSize);
            break;
        case MeasureSpec.EXACTLY:
            result = specSize;
            break;

        default:
            break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bitmapWidth = filledBitmap.getWidth();
        int bitmapHeight = filledBitmap.getHeight();

        boolean hasHalf = hasHalfStar();
        // 半星占一个位置，满星数量少一
        float filledCount = rating;
        if (hasHalf) {
            --filledCount;
        }
        for (int i = 0; i < numStars; i++) {
            // This rect is the destination slot for star i; the bitmap is scaled into it.
            Rect rectSrc = new Rect((bitmapWidth + stepSpace) * i, 0, (bitmapWidth + stepSpace) * (i + 1) - stepSpace, bitmapHeight);
            Bitmap bitmapToDraw;
            // For rating 3.5, hasHalf is true and filledCount is 2.5, so stars 0 to 2 are filled,
            // star 3 is half, and star 4 is empty. For rating 3, stars 0 to 2 are filled and the
            // rest are empty.
            if (i < filledCount) {
                bitmapToDraw = filledBitmap;
            } else {
                if (hasHalf) {
                    bitmapToDraw = halfBitmap;
                    // Clearing the flag means only the first unfilled slot gets the half star.
                    hasHalf = false;
                } else {
                    bitmapToDraw = emptyBitmap;
                }
            }
            canvas.drawBitmap(bitmapToDraw, null, rectSrc, paint);
        }
    }

    public boolean hasHalfStar() {
        // Any fractional part counts as a half star, so 3.1 shows a half star just as 3.5 does.
        return (rating - new Double(rating).intValue()) > 0;
    }

    public void setStarsAndRating(String numstars, String rating) {
        // Parsed through Float, so "5.0" works, while a non-numeric string throws
        // NumberFormatException.
        numStars = new Float(numstars).intValue();
        this.rating = AppUtils.toFloat(rating);
        invalidate();
        // requestLayout is needed because the measured width depends on numStars.
        requestLayout();
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns null for null input; otherwise the result is exactly newWidth by newHeight.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            return null;
        }
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // The source bitmap is recycled after scaling unless it was returned as is, so bitmaps
        // passed to setBitmaps may become unusable to the caller.
        if (bmp != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return bmp;
    }

    public void setStarMark(float realmark) {
        // Rounded up to a whole number, so no half star appears: 3.2 becomes 4. Only a redraw is
        // requested because the star count is unchanged.
        rating = (int) Math.ceil(realmark);
        invalidate();
    }
}
