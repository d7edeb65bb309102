package com.renrefen.megatron.video.videodetail.view.cutomviewpager;

/**
 * 竖向翻页回调：选中页、离开（回收）页和滚动状态。
 */
public interface PageChangeListener {

    void onPageSelected(int position);

    void onPageRelease(int position);

    void onScrollStateChanged(int state);
}
