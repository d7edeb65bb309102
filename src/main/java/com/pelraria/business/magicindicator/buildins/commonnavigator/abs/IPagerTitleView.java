/*
 * Contract for one title: discrete selected and deselected states, plus leave and enter callbacks
 * carrying a 0 to 1 progress during a scroll.
 */
package com.pelraria.business.magicindicator.buildins.commonnavigator.abs;

/**
 * 导航上的标题
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * @param leavePercent 离开的程度 0~1
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * @param enterPercent 进入的程度 0~1
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
