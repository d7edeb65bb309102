/*
 * A ConstraintLayout that turns its direct TitleItem children into a single-choice tab row. After
 * inflation, collectItems makes the group each tab's click listener and leaves at most one tab
 * checked. Clicks go through the debouncing in DebouncedClickListener. An accepted click on a
 * CheckableTab calls checkItem, which syncs every tab and notifies onCheckedChangeListener.
 */
package com.renrefen.megatron.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import com.pelraria.business.app.click.DebouncedClickListener

class RadioTabGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null)
    : ConstraintLayout(context, attrs), DebouncedClickListener {

    /**
     * Null until a tab is checked. checkItem compares against it so that re-selecting the current
     * tab does nothing and fires no listener.
     */
    private var checkedItem: CheckableTab? = null

    private val items = mutableListOf<CheckableTab>()

    override var lastClickTime: Long = 0L

    var onCheckedChangeListener: OnTabCheckedListener? = null

    private fun checkItem(target: CheckableTab, notify: Boolean) {
        if (target == checkedItem) {
            return
        }
        // Every tab is set, so the previous selection is unchecked in the same pass.
        items.forEach {
            val isArriver = it == target
            if (isArriver) {
                checkedItem = it
            }

            // 同步选中状态。
            it.setChecked(isArriver)
        }
        if (!notify) return
        checkedItem?.let {
            onCheckedChangeListener?.onTabChecked(it, it.isChecked())
        }
    }

    /**
     * 收集子元素。
     */
    private fun collectItems() {
        // Only direct children are scanned, and only once after inflation, so tabs added later are
        // not tracked.
        for (i in 0 until childCount) {
            val item = getChildAt(i) as? TitleItem
            item?.also {
                it.setOnClickListener(this)
                items += it
            }
        }

        // 同步子元素的选中状态。
        var checkedItem: CheckableTab? = null
        // If several tabs start checked, the last one in child order wins. checkItem runs without
        // notify, so inflation fires no listener call.
        for (tab in items) {
            if (tab.isChecked()) {
                checkedItem = tab
            }
        }
        if (checkedItem != null) {
            checkItem(checkedItem, false)
        }
    }

    override fun getClickInterval(): Int {
        return 500
    }

    override fun onClickAccepted(view: View) {
        if (view is CheckableTab) {
            checkItem(view, true)
        }
    }

    override fun onClickIgnored(view: View) {
    }

    override fun onClick(view: View) {
        super.onClick(view)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        collectItems()
    }

    interface CheckableTab {

        fun setChecked(checked: Boolean)

        fun isChecked(): Boolean
    }

    interface OnTabCheckedListener {

        fun onTabChecked(tab: CheckableTab, checked: Boolean)
    }
}
