/*
 * Feeds a ViewPager from a list of category and fragment pairs given at construction. Each page is
 * the stored fragment, and each tab title is that category's name. Because getItemPosition always
 * returns POSITION_NONE, every notifyDataSetChanged makes the pager drop its pages and request
 * them again.
 */
package com.renrefen.megatron.music.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import com.renrefen.megatron.common.bean.MusicCategory
import com.pelraria.business.app.base.activity_fragment.BaseFragment

/**
 *@描述 音乐分类页
 */
class MusicCategoryMediaSourcePageAdapter(
    private val fragments: MutableList<MusicCategoryPage> = mutableListOf(),
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm) {

    /**
     * Position must lie in 0 until getCount(). getItem and getPageTitle both go through these two
     * lookups.
     */
    fun getFragment(position: Int): BaseFragment<*, *> {
        return fragments[position].fragment
    }

    fun getTitle(position: Int): String? {
        return fragments[position].category.name
    }

    data class MusicCategoryPage(val category: MusicCategory, val fragment: BaseFragment<*, *>)

    override fun getItem(position: Int): Fragment? {
        return getFragment(position)
    }

    override fun getCount(): Int = fragments.size

    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return getTitle(position)
    }
}
