/*
 * Contract for the marker drawn behind the titles: it is fed title bounds after each layout plus
 * the pager's scroll, selection and state events.
 */
package com.pelraria.business.magicindicator.buildins.commonnavigator.abs;

import com.pelraria.business.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * 导航上的指示物（比如下划线）
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
