/*
 * Builds tab titles and an underline indicator for a navigator bar from a ViewPager's adapter. The
 * count and each title's text are read from the pager adapter when asked for, giving 0 and an
 * empty title when the pager or its adapter is null. Tapping a title switches the pager to that
 * title's index.
 */
package com.renrefen.megatron.ring.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.support.v4.view.ViewPager
import com.tellelix.tracker.TrackMethodHook
import com.pelraria.business.magicindicator.buildins.UIUtil
import com.pelraria.business.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.pelraria.business.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.pelraria.business.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.pelraria.business.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.pelraria.business.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import com.pelraria.business.utils.DensityUtils

class ViewPagerTitleAdapter(private val viewpager: ViewPager?) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
       return viewpager?.adapter?.count?:0
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // The line is 2dp thick and 22dp wide, converted to pixels as floats.
        indicator.lineHeight = DensityUtils.dp2px(2).toFloat()
        indicator.lineWidth = DensityUtils.dp2px(22).toFloat()
        indicator.mode = 2
        indicator.setColors(Color.parseColor("#ffffff"))
        return indicator
    }

    fun createTitleView(context:Context,index:Int):ClipPagerTitleView{
        val colorTransitionPagerTitleView = ClipPagerTitleView(context)
        // Falls back to an empty title when the pager, its adapter or the page title is null.
        colorTransitionPagerTitleView.setText(viewpager?.adapter?.getPageTitle(index)?.toString()?:"")
        colorTransitionPagerTitleView.textSize = UIUtil.dip2px(context, 20.0)
        colorTransitionPagerTitleView.setTextColor(Color.parseColor("#ffffff"))
        colorTransitionPagerTitleView.setClipColor(Color.parseColor("#ffffff"))
        colorTransitionPagerTitleView.setPosition(index)
        colorTransitionPagerTitleView.setTypeface(Typeface.SERIF)
        // Draws a translucent dark shadow of radius 3, offset one pixel down, behind the white
        // text.
        colorTransitionPagerTitleView.setShadowLayer(3f, 0f, 1f, Color
                .parseColor("#66000000"));
        colorTransitionPagerTitleView.setNormalAlpha(0.6f)
        // The lambda captures index, so each title always selects the page it was built for.
        colorTransitionPagerTitleView.setOnClickListener {
            TrackMethodHook.onClick(it)
            viewpager?.setCurrentItem(index)
        }
        return colorTransitionPagerTitleView
    }


    /**
     * Returns the same view createTitleView builds; callers that need the concrete
     * ClipPagerTitleView type can call createTitleView directly.
     */
    override fun getTitleView(context: Context, index: Int): IPagerTitleView {


        return createTitleView(context,index)

    }
}
