/*
 * Feeds a CommonNavigator from a ViewPager. The number of titles and their texts come from the
 * pager's adapter, tapping a title switches the pager, and a single MusicPageIndicator marks the
 * selection. A null pager or adapter gives zero titles. Call notifyChanged after the pager's
 * adapter changes its categories so the navigator rebuilds its titles.
 */
package com.renrefen.megatron.music.adapter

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
import com.pelraria.business.magicindicator.buildins.commonnavigator.indicators.MusicPageIndicator
import com.pelraria.business.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

/**
 * 音乐分类标题栏：标题取自 ViewPager 的分页标题，指示物为音乐跳动条
 */
class MusicCategoryIndicatorAdapter(private val viewPager: ViewPager?) : CommonNavigatorAdapter() {

    override fun getCount(): Int {
        // Zero when the pager or its adapter is null, so the navigator shows nothing.
        return viewPager?.adapter?.count ?: 0
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = MusicPageIndicator(context)
        // Uses the selected-title colour, the same one the titles use as their clip colour.
        indicator.setColors(ContextCompat.getColor(context, R.color.music_category_title_selected))
        return indicator
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = ClipPagerTitleView(context)
        // A missing page title becomes an empty string rather than null.
        titleView.setText(viewPager?.adapter?.getPageTitle(index)?.toString() ?: "")
        titleView.textSize = UIUtil.dip2px(context, 16.0)
        titleView.setTextColor(ContextCompat.getColor(context, R.color.music_category_title))
        // The plain colour is for unselected text and the clip colour is for the part covered by
        // the selection.
        titleView.setClipColor(ContextCompat.getColor(context, R.color.music_category_title_selected))
        titleView.setPosition(index)
        titleView.setTypeface(Typeface.DEFAULT_BOLD)
        titleView.setOnClickListener {
            // The click is passed to the tracking hook before the page switches.
            TrackMethodHook.onClick(it)
            // index is captured for each title, so every title jumps to its own page.
            viewPager?.setCurrentItem(index)
        }
        return titleView
    }

    /**
     * 分类变化后刷新标题栏
     */
    fun notifyChanged() {
        // Forwards to the base adapter's notifyDataSetChanged.
        notifyDataSetChanged()
    }
}
