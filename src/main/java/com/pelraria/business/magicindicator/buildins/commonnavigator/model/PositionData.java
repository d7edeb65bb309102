/*
 * Plain holder for one title's outer bounds and content bounds, in the title row's coordinates,
 * with derived sizes.
 */
package com.pelraria.business.magicindicator.buildins.commonnavigator.model;

/**
 * 某个标题在导航里的位置（左、上、右、下，以及文字内容所占的区域）
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int getWidth() {
        return mRight - mLeft;
    }

    public int getHeight() {
        return mBottom - mTop;
    }

    public int getContentWidth() {
        return mContentRight - mContentLeft;
    }

    public int horizontalCenter() {
        // Integer division truncates, so width 81 from left 100 gives centre 140.
        return mLeft + getWidth() / 2;
    }
}
