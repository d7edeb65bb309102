/*
 * Drives a CommonNavigator tab strip from a ViewPager. The page count and titles come from the
 * pager's adapter, each tab is a ClipPagerTitleView with fixed colors and size, and a line
 * indicator is drawn under the selected tab. Clicking a tab selects its page, so the strip and the
 * pager stay in step. A null pager or adapter gives zero tabs and empty titles, and clicks then
 * change nothing.
 */
package com.renrefen.megatron.my.navigator

import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import com.renrefen.megatron.R
import com.tellelix.tracker.TrackMethodHook
import com.pelraria.business.magicindicator.buildins.UIUtil
import com.pelraria.business.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.pelraria.business.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.pelraria.business.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.pelraria.business.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.pelraria.business.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import com.pelraria.business.utils.DensityUtils

class ViewPagerNavigatorAdapter(private val pager: ViewPager?) : CommonNavigatorAdapter() {

    override fun getCount(): Int {
        // The count follows the pager's adapter, so the navigator has no tabs until an adapter is
        // set.
        return pager?.adapter?.count ?: 0
    }

    override fun createIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // Sizes are given in dp and converted to pixels: 2dp for the line height and 23dp for the
        // width.
        indicator.lineHeight = DensityUtils.dp2px(2).toFloat()
        indicator.lineWidth = DensityUtils.dp2px(23).toFloat()
        indicator.mode = 1
        indicator.setColors(ContextCompat.getColor(context, R.color.color_ff6883))
        return indicator
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
        return createTitleView(context, index)
    }

    fun createTitleView(context: Context, index: Int): ClipPagerTitleView {
        val titleView = ClipPagerTitleView(context)
        // A page with no title gets an empty string, not "null".
        titleView.text = pager?.adapter?.getPageTitle(index)?.toString() ?: ""
        // 16dp is converted to pixels through UIUtil and stored as the text size.
        titleView.textSize = UIUtil.dip2px(context, 16.0)
        titleView.setTextColor(ContextCompat.getColor(context, R.color._222222))
        titleView.setClipColor(ContextCompat.getColor(context, R.color.color_ff2f42))
        titleView.setPosition(index)
        titleView.typeface = Typeface.SERIF
        titleView.setNormalAlpha(0.6f)
        // The tracker hook runs before the page change; index is captured per view, so each tab
        // selects its own page.
        titleView.setOnClickListener { clickedView ->
            TrackMethodHook.onClick(clickedView)
            pager?.setCurrentItem(index)
        }
        return titleView
    }
}
