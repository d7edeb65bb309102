/*
 * A vertical title tab that shows a text label with a thin colored bar beneath it, marking the
 * checked state by label color and by showing or hiding the bar's color. XML attributes are read
 * first, then the label and the bar are added in that order, and updateViews paints the current
 * state. setChecked from RadioTabGroup.CheckableTab repaints only on a real state change.
 */
package com.renrefen.megatron.widget

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gx.easttv.core.common.utils.SystemDensityUtils
import com.renrefen.megatron.R

class TitleItem @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null)
    : LinearLayout(ctx, attrs), RadioTabGroup.CheckableTab {

    private var labelView = TextView(context)
    private var indicatorView =  View(context)
    private var text: String = ""
    /**
     * Font size in sp. The setter skips equal values, so the TextView is resized only when the
     * size differs from the current field, which starts at 12.
     */
    private var labelTextSize: Float = 12F
        set(value) {
            if (field == value) return
            field = value
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSize)
        }
    private var indicatorColor = Color.BLACK
    private var checkedColor = Color.BLACK
    private var uncheckedColor = Color.BLACK

    private var checked = false

    init {
        orientation = VERTICAL
        val gravity = Gravity.CENTER
        setGravity(gravity)
        applyAttributes(ctx, attrs)
        addLabel()
        addIndicator()
        // This repaint is required because setChecked returns early when the XML state matches the
        // default false, and it also overrides the color that addIndicator set.
        updateViews(checked)
    }

    private fun applyAttributes(ctx: Context?, attrs: AttributeSet?) {
        // Without attrs the view keeps its defaults: empty text, black label and indicator colors,
        // and unchecked.
        if (ctx == null || attrs == null) return

        val a = ctx.obtainStyledAttributes(attrs, R.styleable.TitleItem)
        if (a != null) {
            try {
                text = a.getString(R.styleable.TitleItem_android_text) ?: ""
                // The pixel dimension is converted back to sp. The current size serves as the
                // fallback when the attribute is missing.
                labelTextSize = SystemDensityUtils.px2sp(a.getDimensionPixelSize(R.styleable.TitleItem_titleItemTextSize, labelTextSize.toInt())).toFloat()
                checkedColor = a.getColor(R.styleable.TitleItem_titleItemCheckedColor, checkedColor)
                uncheckedColor = a.getColor(R.styleable.TitleItem_titleItemUncheckedColor, uncheckedColor)
                indicatorColor = a.getColor(R.styleable.TitleItem_titleItemIndicatorColor, indicatorColor)
                setChecked(a.getBoolean(R.styleable.TitleItem_titleItemChecked, checked))
            } finally {
                a.recycle()
            }
        }
    }

    private fun updateViews(checked: Boolean) {
        labelView.text = text
        if (checked) {
            labelView.setTextColor(checkedColor)
            indicatorView.setBackgroundColor(indicatorColor)
        } else {
            labelView.setTextColor(uncheckedColor)
            // The bar is made transparent rather than hidden, so it keeps its 22 by 2 dp space and
            // the label does not shift when selection changes.
            indicatorView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    private fun addLabel() {
        val labelParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The 20 dp top margin sets the label's gap from the top of the item.
        labelParams.topMargin = SystemDensityUtils.dp2px(20F)
        addView(labelView, labelParams)
    }

    private fun addIndicator() {
        if (context != null) {
            // This resource color is only a starting value: updateViews, called at the end of
            // init, replaces it with indicatorColor or transparent.
            indicatorView.setBackgroundColor(ContextCompat.getColor(indicatorView.context, R.color._ffff7273))
            // The bar has a fixed size of 22 dp wide by 2 dp tall and sits 7 dp below the label.
            val indicatorParams = LinearLayout.LayoutParams(SystemDensityUtils.dp2px(22F), SystemDensityUtils.dp2px(2F))
            indicatorParams.topMargin = SystemDensityUtils.dp2px(7F)
            addView(indicatorView, indicatorParams)
        }
    }

    private fun updateChecked(checked: Boolean) {
        // Equal states return early, so repeated calls with the same value do not repaint.
        if (this.checked == checked) return
        this.checked = checked
        updateViews(this.checked)
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(checked: Boolean) {
        updateChecked(checked)
    }

}
