/*
 * An ImageView that clips its drawing to a rounded rectangle inside its padding. The radius comes
 * only from XML, through the two-argument constructor. onMeasure rebuilds the shared clipPath from
 * the measured size on every pass. onDraw clips the canvas to that path before ImageView draws,
 * then restores the canvas.
 */
package com.renrefen.megatron.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView
import com.renrefen.megatron.R

@SuppressLint("AppCompatCustomView")
class RoundImageView : ImageView {

    /**
     * Stays 0 when the one-argument constructor is used, which makes every arc degenerate and the
     * clip a plain rectangle.
     */
    private var cornerRadius = 0F

    private var clipPath = Path()

    /**
     * Scratch oval reused for all four corner arcs.
     */
    private var bounds = RectF()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.apply {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView)
            typedArray?.apply {
                try {
                    // Styleable index 0 is read as a dimension in pixels, with the current 0 as
                    // the default.
                    cornerRadius = getDimension(0, cornerRadius)
                } finally {
                    recycle()
                }
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas?.apply {
            // save and restore keep the clip to this view's own drawing, so later draws on the
            // same canvas are not clipped.
            save()

            clipPath(clipPath)

            super.onDraw(this)

            restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val left = paddingLeft.toFloat()

        val top = paddingTop.toFloat()

        val right = measuredWidth.toFloat() - paddingRight

        val bottom = measuredHeight.toFloat() - paddingBottom

        // 构建圆角裁剪路径。
        clipPath.apply {
            reset()

            // Each corner oval is a square with sides of 2 * cornerRadius, so each arc has radius
            // cornerRadius. Example: for a 100x40 view with no padding and radius 8, the top edge
            // runs from x 16 to 84 and the top-right oval is (84, 0, 100, 16).
            moveTo(left + cornerRadius * 2, top)

            // The right-hand coordinates are measured back from right, so they line up with the
            // view's right edge for any padding.
            lineTo(right - cornerRadius * 2, top)
            bounds.set(right - cornerRadius * 2, top, right, top + cornerRadius * 2)
            // arcTo with forceMoveTo false joins the arc's start to the current point with a line,
            // which keeps the outline one contour. Start angles go clockwise, -90 (top), 0, 90,
            // 180, one per corner.
            arcTo(bounds, -90F, 90F, false)

            lineTo(right, bottom - cornerRadius * 2)
            bounds.set(right - cornerRadius * 2, bottom - cornerRadius * 2, right, bottom)
            arcTo(bounds, 0F, 90F, false)

            lineTo(left + cornerRadius * 2, bottom)
            bounds.set(left, bottom - cornerRadius * 2, left + cornerRadius * 2, bottom)
            arcTo(bounds, 90F, 90F, false)

            lineTo(left, top + cornerRadius * 2)
            bounds.set(left, top, left + cornerRadius * 2, top + cornerRadius * 2)
            arcTo(bounds, 180F, 90F, false)

            close()
        }
    }
}
