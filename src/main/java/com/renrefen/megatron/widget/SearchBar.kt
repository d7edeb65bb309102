/*
 * An EditText that paints its own background, clipped to a rounded rectangle, while the platform
 * background holds only a transparent marker. The background setters either end in setBackground,
 * which stores the drawable in backgroundDrawable and ignores the marker, or edit the stored
 * drawable. onMeasure sizes bounds to the measured view, copies them to the drawable and rebuilds
 * clipPath. onDraw paints the stored drawable through that clip, and then EditText draws its
 * content.
 */
package com.renrefen.megatron.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.EditText
import com.renrefen.megatron.R

@SuppressLint("AppCompatCustomView")
class SearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null)
    : EditText(context, attrs) {

    private var cornerRadius = 0F

    /**
     * Last resource id given to setBackgroundResource, used to skip reloading the same resource. 0
     * means none.
     */
    private var backgroundResId = 0

    /**
     * The background that is actually drawn. When it is null, nothing is painted behind the text.
     */
    private var backgroundDrawable: Drawable? = null

    private var clipPath = Path()

    private var bounds = RectF()

    /**
     * Scratch oval for the corner arcs, kept apart from bounds because bounds is read while
     * arcRect is being set.
     */
    private var arcRect = RectF()

    init {
        backgroundDrawable?.apply {
            bounds = Rect(this@SearchBar.bounds.left.toInt(),
                this@SearchBar.bounds.top.toInt(),
                this@SearchBar.bounds.right.toInt(),
                this@SearchBar.bounds.bottom.toInt())
        }
        // 以标记背景占位，真正的背景在 onDraw 中按裁剪路径绘制。
        super.setBackground(MarkerColorDrawable())
        // The radius comes from styleable index 0 as a pixel dimension. Without attrs it stays 0,
        // and the clip is a plain rectangle.
        attrs?.apply {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchBar)
            typedArray?.apply {
                try {
                    cornerRadius = getDimension(0, cornerRadius)
                } finally {
                    recycle()
                }
            }
        }
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.apply {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchBar)
            typedArray?.apply {
                try {
                    cornerRadius = getDimension(0, cornerRadius)
                } finally {
                    recycle()
                }
            }
        }
    }

    /**
     * Copies the float bounds to the drawable's integer bounds, truncating each edge.
     */
    private fun updateBackgroundBounds(drawable: Drawable?) {
        // 父类构造期间调用 setBackground 时，bounds 可能尚未初始化。
        val rect: RectF? = this.bounds
        if (rect != null) {
            drawable?.apply {
                bounds = Rect(rect.left.toInt(),
                    rect.top.toInt(),
                    rect.right.toInt(),
                    rect.bottom.toInt())
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas?.let {
            it.save()

            it.clipPath(clipPath)

            // Drawn before super.onDraw, so the background lies under the text. It is drawn inside
            // save and restore, so the clip does not apply to the text.
            backgroundDrawable?.draw(it)

            it.restore()
        }
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // bounds starts at 0,0, so bounds.width() equals bounds.right and the path covers the full
        // view rect, ignoring padding.
        bounds.set(0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat())

        backgroundDrawable?.apply {
            bounds = Rect(this@SearchBar.bounds.left.toInt(),
                this@SearchBar.bounds.top.toInt(),
                this@SearchBar.bounds.right.toInt(),
                this@SearchBar.bounds.bottom.toInt())
        }

        // 构建圆角裁剪路径。
        clipPath.apply {
            reset()

            // Example: for a 200x48 view with radius 12, the top edge runs from x 24 to 176, then
            // an arc of radius 12 follows in the oval (176, 0, 200, 24).
            moveTo(cornerRadius * 2, bounds.top)

            lineTo(bounds.width() - cornerRadius * 2, bounds.top)
            arcRect.set(bounds.width() - cornerRadius * 2, bounds.top, bounds.right, bounds.top + cornerRadius * 2)
            arcTo(arcRect, -90F, 90F, false)

            lineTo(bounds.right, bounds.bottom - cornerRadius * 2)
            arcRect.set(bounds.width() - cornerRadius * 2, bounds.bottom - cornerRadius * 2, bounds.right, bounds.bottom)
            arcTo(arcRect, 0F, 90F, false)

            lineTo(bounds.left + cornerRadius * 2, bounds.bottom)
            arcRect.set(bounds.left, bounds.bottom - cornerRadius * 2, bounds.left + cornerRadius * 2, bounds.bottom)
            arcTo(arcRect, 90F, 90F, false)

            lineTo(bounds.left, bounds.top + cornerRadius * 2)
            arcRect.set(bounds.left, bounds.top, bounds.left + cornerRadius * 2, bounds.top + cornerRadius * 2)
            arcTo(arcRect, 180F, 90F, false)

            close()
        }
    }

    override fun setBackground(background: Drawable?) {
        // The marker from init must not replace the stored background. Dropping it here leaves
        // backgroundDrawable untouched by that call.
        if (background is MarkerColorDrawable) return
        // Setting the same drawable again skips the bounds copy and the redraw.
        if (backgroundDrawable != null && backgroundDrawable == background) return
        backgroundDrawable = background
        updateBackgroundBounds(backgroundDrawable)
        invalidate()
    }

    override fun setBackgroundColor(color: Int) {
        // A stored ColorDrawable is recolored in place after mutate, so the change does not reach
        // drawables that share its constant state. Any other background is replaced by a new
        // ColorDrawable through setBackground.
        if (backgroundDrawable is ColorDrawable) {
            (backgroundDrawable?.mutate() as ColorDrawable).color = color
            backgroundResId = 0
        } else {
            background = ColorDrawable(color)
        }
    }

    override fun setBackgroundDrawable(background: Drawable?) {
        setBackground(background)
    }

    override fun setBackgroundResource(resid: Int) {
        // Setting the same background resource multiple times has no effect.
        if (resid != 0 && resid == backgroundResId) {
            return
        }

        // Resource id 0 clears the background. Assigning background calls setBackground, so the
        // loaded drawable takes the same path as any other.
        background = if (resid != 0) ContextCompat.getDrawable(context, resid) else null
        backgroundResId = resid
    }

    /**
     * Private, so only init can create one. setBackground recognizes it by type and drops it.
     */
    private class MarkerColorDrawable : ColorDrawable(Color.TRANSPARENT)
}
