/*
 * A closed set of instances compared by identity. The layout reads only scrollWithContent, so
 * Translate and Scale move with the content in both directions, while the three fixed styles stay
 * clamped to their own side.
 */
package com.pelraria.business.smartrefresh.layout.constant;

/**
 * 头部/尾部的展示样式
 */
public class SpinnerStyle {
    /** 平移：随内容一起移动 */
    public static final SpinnerStyle Translate = new SpinnerStyle(true);
    /** 拉伸：高度随拖动变化 */
    public static final SpinnerStyle Scale = new SpinnerStyle(true);
    /** 固定在背后 */
    public static final SpinnerStyle FixedBehind = new SpinnerStyle(false);
    /** 固定在前面 */
    public static final SpinnerStyle FixedFront = new SpinnerStyle(false);
    /** 填满布局 */
    public static final SpinnerStyle MatchLayout = new SpinnerStyle(false);
    /** 缩短名称，同 Translate */
    public static final SpinnerStyle a = Translate;

    public final boolean scrollWithContent;

    private SpinnerStyle(boolean scrollWithContent) {
        this.scrollWithContent = scrollWithContent;
    }
}
