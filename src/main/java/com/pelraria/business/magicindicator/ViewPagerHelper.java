/*
 * Connects a ViewPager to a MagicIndicator by registering a page change listener that passes each
 * callback through unchanged.
 */
package com.pelraria.business.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * 把 ViewPager 的翻页事件交给 MagicIndicator
 */
public class ViewPagerHelper {

    private ViewPagerHelper() {
    }

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // Null arguments are ignored; each valid call adds another listener and none is removed
        // here, so binding the same pair twice delivers every event twice.
        if (magicIndicator == null || viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
