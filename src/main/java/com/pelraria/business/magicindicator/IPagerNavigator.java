/*
 * Contract for the view a MagicIndicator hosts: it receives pager scroll, selection and state
 * events, attach and detach notices, and refresh requests.
 */
package com.pelraria.business.magicindicator;

/**
 * MagicIndicator 里显示的导航（随 ViewPager 滚动）
 */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();
}
