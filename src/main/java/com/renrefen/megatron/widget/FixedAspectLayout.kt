/*
 * A FrameLayout that, once it has a positive width-to-height ratio from XML or setAspectRatio,
 * sizes itself to that ratio within what the parent allows. The ratio lives in two ints that
 * onMeasure reads on every pass. A zero in either int means there is no ratio, and measuring falls
 * back to plain FrameLayout. Otherwise onMeasure turns each measure spec into an edge of the
 * shared measureBounds rect, fills in or fits the missing size, and then measures the FrameLayout
 * with EXACTLY specs of the result.
 */
package com.renrefen.megatron.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import com.renrefen.megatron.R
import com.renrefen.megatron.utils.ImageScaleUtils

class FixedAspectLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private var aspectWidth = 0

    private var aspectHeight = 0

    /**
     * Reused on every measure pass. setEmpty keeps left and top at zero, so width() and height()
     * equal right and bottom.
     */
    private val measureBounds = Rect()

    init {
        // Styleable indices 0 and 1 are read as the ratio's width and height. The ratio is applied
        // only when both are positive, so a missing or zero attribute leaves the view without a
        // ratio instead of throwing.
        val array = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectLayout, defStyleAttr, 0)
        val w = array.getInt(0, 0)
        val h = array.getInt(1, 0)
        if (w > 0 && h > 0) {
            setAspectRatio(w, h)
        }
        array.recycle()
    }

    /**
     * 重置宽高比。
     */
    fun resetAspectRatio() {
        // Only clears the fields and requests no layout, so the native measurement comes back on
        // the next measure pass.
        aspectWidth = 0
        aspectHeight = 0
    }

    /**
     * 设置宽高比。
     *
     * @param width  宽
     * @param height 高
     */
    fun setAspectRatio(width: Int, height: Int) {
        if (width <= 0 || height <= 0) {
            throw IllegalArgumentException("aspect ratio must be positive")
        }
        // Skipping an unchanged ratio avoids a needless requestLayout. A changed ratio re-runs
        // onMeasure.
        if (width == aspectWidth && height == aspectHeight) return
        aspectWidth = width
        aspectHeight = height
        requestLayout()
    }

    /**
     * 是否已设置宽高比。
     *
     * @return true - 已设置，false - 未设置
     */
    fun hasAspectRatio() = aspectWidth > 0 && aspectHeight > 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 没有设置宽高比，使用原生测量。
        if (aspectWidth <= 0 || aspectHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // 水平方向测量模式。
        measureBounds.setEmpty()
        when (MeasureSpec.getMode(widthMeasureSpec)) {
            // -1 marks an unbounded side. AT_MOST is treated like EXACTLY, so its size becomes the
            // bound.
            MeasureSpec.UNSPECIFIED -> measureBounds.right = -1
            MeasureSpec.EXACTLY -> measureBounds.right = MeasureSpec.getSize(widthMeasureSpec)
            MeasureSpec.AT_MOST -> measureBounds.right = MeasureSpec.getSize(widthMeasureSpec)
        }

        // 垂直方向测量模式。
        when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.UNSPECIFIED -> measureBounds.bottom = -1
            MeasureSpec.EXACTLY -> measureBounds.bottom = MeasureSpec.getSize(heightMeasureSpec)
            MeasureSpec.AT_MOST -> measureBounds.bottom = MeasureSpec.getSize(heightMeasureSpec)
        }

        when {
            measureBounds.right == -1 && measureBounds.bottom == -1 -> {
                // 水平和垂直都没有约束时，使用原生测量得到的宽高。但此宽高一般都是错的:-)
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                measureBounds.right = measuredWidth
                // This writes the measured height into bottom, so the rect handed to
                // placeRect spans the measured size.
                measureBounds.bottom = measuredHeight
                // With both sides unbounded, the native measured size becomes the box that
                // placeRect fits the ratio into.
                ImageScaleUtils.placeRect(measureBounds, measureBounds, aspectWidth, aspectHeight, ImageScaleUtils.ALIGN_TOP_LEFT)
                // The bottom edge follows the width placeRect produced and the height-to-width
                // ratio.
                measureBounds.bottom = measureBounds.top + (measureBounds.width() * (aspectHeight.toFloat() / aspectWidth)).toInt()
            }

            // Example: height EXACTLY 90 and ratio 16:9 give a width of 90 * 16 / 9 = 160.
            measureBounds.right == -1 -> {
                // 水平没有约束时，使用控件高度算出宽度。
                measureBounds.right = (measureBounds.height() * (aspectWidth.toFloat() / aspectHeight)).toInt()
            }

            // Example: width AT_MOST 300, height unspecified and ratio 16:9 give a height of 300 *
            // 9 / 16 = 168.75, truncated to 168.
            measureBounds.bottom == -1 -> {
                // 垂直没有约束时，使用控件宽度算出高度。
                measureBounds.bottom = (measureBounds.width() * (aspectHeight.toFloat() / aspectWidth)).toInt()
            }

            else -> {
                // 当水平和垂直都有约束时，选择一个可放入的最大的宽高比区域。
                ImageScaleUtils.placeRect(measureBounds, measureBounds, aspectWidth, aspectHeight, ImageScaleUtils.ALIGN_TOP_LEFT)
            }
        }

        // 最终使用精确大小模式布局。
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(measureBounds.width(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(measureBounds.height(), MeasureSpec.EXACTLY))
    }
}
