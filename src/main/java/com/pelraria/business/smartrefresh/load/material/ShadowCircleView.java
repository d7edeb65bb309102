/*
 * Draws a circular, single-colored background with a drop shadow behind an ImageView. On Lollipop
 * and newer the shadow comes from view elevation over a plain oval. On older releases a custom
 * oval paints a radial-gradient ring, and the fill paint gets a shadow layer. On that path the
 * view also pads itself and grows its measured size by the shadow radius on every side. The
 * constructor converts the dp constants to pixels with the screen density and installs the
 * drawable as the background.
 */
package com.pelraria.business.smartrefresh.load.material;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

/**
 * 带阴影的背景
 */
@SuppressLint("AppCompatCustomView")
public class ShadowCircleView extends ImageView {
    protected static final int shadowColor = 0x1E000000; //点阴影
    protected static final int centerColor = 0x3D000000; //填充
    protected static final float shadowOffsetX = 0f;
    /**
     * Offsets and radius are in dp and are scaled by density in the constructor; for example,
     * 3.5dp at density 2 gives a 7px shadow radius.
     */
    protected static final float shadowOffsetY = 1.75f;//1.75dp
    protected static final float shadowRadiusDp = 3.5f;//阴影半径 3.5dp
    protected static final int elevationDp = 4;//elevation 阴影 4dp

    /**
     * Shadow radius in pixels, read for padding, extra measured size and the gradient only on the
     * pre-Lollipop path.
     */
    int shadowRadius;

    public ShadowCircleView(Context context, int color) {
        super(context);
        final float density = getResources().getDisplayMetrics().density;
        // These locals hide the static float constants of the same name, and the int casts
        // truncate, so 1.75dp at density 1.5 becomes 2px rather than 2.625.
        final int shadowOffsetX = (int) (ShadowCircleView.shadowOffsetX * density);
        final int shadowOffsetY = (int) (ShadowCircleView.shadowOffsetY * density);
        shadowRadius = (int) (shadowRadiusDp * density);

        ShapeDrawable circle;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circle = new ShapeDrawable(new OvalShape());
            setElevation(elevationDp * density);
        } else {
            OvalShape oval = new ShadowOvalShape(shadowRadius);
            circle = new ShapeDrawable(oval);
            // A paint shadow layer on shapes is rendered only in software, hence the software
            // layer for this view.
            setLayerType(View.LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
            //为阴影留出空间
            setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        }
        // The color goes on the drawable's own paint on both paths; on the old path this is the
        // paint that draw receives as pain and uses for the inner circle.
        circle.getPaint().setColor(color);
        // setBackground exists from API 16; earlier releases need the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(circle);
        } else {
            setBackgroundDrawable(circle);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Adds the shadow on both sides to what the superclass measured, so 40px of content with a
        // 7px radius measures 54px.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //为阴影留出空间
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2, getMeasuredHeight() + shadowRadius * 2);
        }
    }

    /**
     * Oval drawn as two concentric circles centered in the view: an outer one with the gradient
     * paint and an inner one, smaller by the shadow radius, with the drawable's paint, leaving a
     * shadow ring.
     */
    private class ShadowOvalShape extends OvalShape {
        private RadialGradient gradient;
        private Paint paint = new Paint();

        ShadowOvalShape(int shadowRadius) {
            // Writes the outer view's field with the value the constructor already computed.
            ShadowCircleView.this.shadowRadius = shadowRadius;
            // rect() is still empty before the first resize, so this first gradient is centered at
            // 0 and is replaced in onResize.
            updateGradient((int) rect().width());
        }

        private void updateGradient(int radius) {
            //中心颜色 -> 边界
            gradient = new RadialGradient(radius / 2, radius / 2, shadowRadius, new int[]{centerColor, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
            paint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint pain) {
            final int viewWidth = ShadowCircleView.this.getWidth();
            final int viewHeight = ShadowCircleView.this.getHeight();

            // Center and radius come from the view's width alone, so the outer circle spans the
            // full width.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, paint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, (viewWidth / 2) - shadowRadius, pain);
        }

        @Override
        protected void onResize(float width, float height) {
            super.onResize(width, height);
            // Rebuilds the gradient whenever the drawable's bounds change so its center follows
            // the new width.
            updateGradient((int) width);
        }
    }
}
