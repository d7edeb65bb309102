/*
 * A vertical tab cell that stacks an icon above a text label and switches both between a checked
 * and an unchecked look. Construction reads optional XML attributes into private fields, adds the
 * two child views, then paints them. setChecked, from the RadioTabGroup.CheckableTab contract,
 * stores the new state and repaints through updateViews only when the state actually changes.
 */
package com.renrefen.megatron.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gx.easttv.core.common.utils.SystemDensityUtils
import com.renrefen.megatron.R

class TabItem @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null)
    : LinearLayout(ctx, attrs), RadioTabGroup.CheckableTab {

    private var labelView = TextView(context)
    private var iconView = ImageView(context)
    private var text: String = ""
    /**
     * Font size in sp. The setter returns early on an equal value, so the TextView is resized only
     * when the new size differs from the current field, which starts at 12.
     */
    private var labelTextSize: Float = 12F
        set(value) {
            if (field == value) return
            field = value
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSize)
        }
    private var checkedColor = Color.BLACK
    private var uncheckedColor = Color.BLACK
    private var checkedIcon: Drawable? = null
    private var uncheckedIcon: Drawable? = null

    private var checked = false

    /**
     * applyAttributes runs before the children are added; this works because labelView and
     * iconView already exist as fields. addIcon runs before addLabel, so the icon sits above the
     * label in the vertical layout.
     */
    init {
        labelView.setBackgroundColor(Color.TRANSPARENT)
        iconView.setBackgroundColor(Color.TRANSPARENT)
        orientation = VERTICAL
        val gravity = Gravity.CENTER
        setGravity(gravity)
        setBackgroundColor(Color.TRANSPARENT)
        applyAttributes(ctx, attrs)
        addIcon()
        addLabel()
        // This explicit repaint is needed because setChecked returns early when the XML state
        // equals the default false, which would otherwise leave the label without text or colors.
        updateViews(checked)
    }

    private fun applyAttributes(ctx: Context?, attrs: AttributeSet?) {
        // Views created in code without attrs keep the defaults: empty text, black for both
        // states, no icons and unchecked.
        if (ctx == null || attrs == null) return

        val a = ctx.obtainStyledAttributes(attrs, R.styleable.TabItem)
        if (a != null) {
            try {
                text = a.getString(R.styleable.TabItem_android_text) ?: ""
                // The dimension is read in pixels and converted to sp for the setter. The current
                // size is passed as the fallback for when the attribute is absent.
                labelTextSize = SystemDensityUtils.px2sp(a.getDimensionPixelSize(R.styleable.TabItem_itemTextSize, labelTextSize.toInt())).toFloat()
                checkedColor = a.getColor(R.styleable.TabItem_itemCheckedColor, checkedColor)
                uncheckedColor = a.getColor(R.styleable.TabItem_itemUncheckedColor, uncheckedColor)
                checkedIcon = a.getDrawable(R.styleable.TabItem_itemCheckedIcon)
                uncheckedIcon = a.getDrawable(R.styleable.TabItem_itemUncheckedIcon)
                setChecked(a.getBoolean(R.styleable.TabItem_checked, checked))
            } finally {
                // Recycling in finally releases the TypedArray even if reading an attribute
                // throws.
                a.recycle()
            }
        }
    }

    private fun updateViews(checked: Boolean) {
        labelView.text = text
        if (checked) {
            labelView.setTextColor(checkedColor)
            // A state with no drawable passes null, leaving the icon empty while in that state.
            iconView.setImageDrawable(checkedIcon)
        } else {
            labelView.setTextColor(uncheckedColor)
            iconView.setImageDrawable(uncheckedIcon)
        }
    }

    private fun addLabel() {
        val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        addView(labelView, params)
    }

    private fun addIcon() {
        if (context != null) {
            val iconParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            iconParams.topMargin = SystemDensityUtils.dp2px(7F)
            addView(iconView, iconParams)
        }
    }

    private fun updateChecked(checked: Boolean) {
        // Equal states return early, so repeated setChecked calls with the same value do not
        // repaint.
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
